/*
 * Applies a download progress message to the UI: arg1 carries the percent and obj the URL, which
 * is the key into AppConstants' progress bar and text view maps; a URL with no entry leaves that
 * view untouched.
 */
package com.evnotor.ttxl.download.task;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载进度更新
 */
public class MyHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int percent = msg.arg1;
		String url = (String) msg.obj;
		//更新进度条
		ProgressBar pb = AppConstants.mapPbPercent.get(url);
		if (pb != null) {
			pb.setProgress(percent);
		}
		//更新完成百分比
		TextView tv = AppConstants.mapTvProgress.get(url);
		if(tv!=null){
			// For example, arg1 = 40 shows "完成40%".
			tv.setText("完成"+percent+"%");
		}
	}
}
