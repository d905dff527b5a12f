/*
 * Takes the progress messages that DownloadService sends with code UPDATE_PROGRESS and the
 * "progress" and "url" extras, and sets the progress bar registered under that URL. At 100 it
 * removes URLs that match it, ignoring case, from listUrl and drops the bar from mapPbPercent.
 * Messages with other codes are ignored.
 */
package com.evnotor.ttxl.download.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.ProgressBar;

/**
 * Class used for the client Handler (Activity uses to update progress bar)
 */
public class DownloadReceiver extends ResultReceiver {

	/**
	 * Constuctor
	 * 
	 * @param handler
	 */
	public DownloadReceiver(Handler handler) {
		super(handler);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		
		if (resultCode == DownloadService.UPDATE_PROGRESS) {
			int progress = resultData.getInt("progress");
			String urlString = resultData.getString("url");
			ProgressBar view = AppConstants.mapPbPercent
					.get(urlString);
			if (view != null) {
				view.setProgress(progress);
			} 

			if (progress == 100) {
				for (int i = 0; i < AppConstants.listUrl.size(); i++) {
					String url = AppConstants.listUrl.get(i);
					if (urlString != null && urlString.equalsIgnoreCase(url)) {
						AppConstants.listUrl.remove(i);
						AppConstants.mapPbPercent.remove(urlString);
					}
				}
			}
		}
	}
}
