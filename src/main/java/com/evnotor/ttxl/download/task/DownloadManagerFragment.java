/*
 * Fragment that inflates download_manager_layout and fills its scrollable linear layout with one
 * DownloadItemView per URL in AppConstants.listUrl; each item then polls its own progress.
 */
package com.evnotor.ttxl.download.task;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnotor.ttxl.R;

/**
 * Class use to Download Manager.
 * 
 */
public class DownloadManagerFragment extends Fragment {

	private LinearLayout llDownloadLayout;
	private TextView downList;
	private ScrollView scDownload;
	private View view;

	@Override
	public View onCreateView(LayoutInflater pInflater,
			ViewGroup pGroup, Bundle pBundle) {
		view = pInflater.inflate(R.layout.download_manager_layout, null);
		initView();
		refreshItemView();
		return view;
	}

	private void initView() {

		ImageView btnGoBack = (ImageView) view
				.findViewById(R.id.btnGoback);
		scDownload = (ScrollView) view
				.findViewById(R.id.svDownload);
		scDownload.setSmoothScrollingEnabled(true);
		llDownloadLayout = (LinearLayout) view
				.findViewById(R.id.llDownloadLyout);

	}

	/**
	 * Runs once per onCreateView, so URLs added to listUrl afterwards appear only when the view is
	 * created again. Each item gets its index as id and "downloadItemView_" plus the index as tag;
	 * for example, the third URL gets id 2 and tag "downloadItemView_2".
	 */
	private void refreshItemView() {
		for (int i = 0; i < AppConstants.listUrl.size(); i++) {
			DownloadItemView downloadListItem = new DownloadItemView(getActivity(), AppConstants.listUrl.get(i), i);
			downloadListItem.setId(i);
			downloadListItem.setTag("downloadItemView_" + i);
			llDownloadLayout.addView(downloadListItem);
		}
	}
}
