/*
 * Row view for one download URL, shown by DownloadManagerFragment. It takes the name and paused
 * state from the task stored under the URL in AppConstants.mapTask. Every second it then reads
 * that URL and name's byte counts from the fileDownloading table and shows them as a percent.
 * Pause and Resume swap the two buttons and forward to that same task. The poll starts in initView
 * and stops only in onDetachedFromWindow.
 */
package com.evnotor.ttxl.download.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotor.ttxl.R;

import java.util.HashMap;

/**
 * Class use to display download item view.
 * 
 */
public class DownloadItemView extends RelativeLayout implements
		View.OnClickListener {

	private DBHelper dbHelper;
	private Context context;
	private TextView tvName, tvProgress;
	private Button btnPause, btnResume;
	private ProgressBar pbPercent;
	/**
	 * Holds "url" and "name"; the poll's query uses both as keys.
	 */
	private HashMap<String, String> dataMap = null;
	private Handler handler;
	/**
	 * Key into AppConstants.mapTask for every lookup this view makes.
	 */
	private String  urlString;
	
	public DownloadItemView(final Context context, final String url, int i) {
		super(context);
		this.context = context;
		this.urlString=url;
		dbHelper = new DBHelper(context);
		handler = new Handler();
		initView();
	}

	private void initView() {
		RelativeLayout itemLayout = (RelativeLayout) LayoutInflater
				.from(context).inflate(R.layout.download_list_item, null);
		this.addView(itemLayout);

		tvName = (TextView) itemLayout
				.findViewById(R.id.tvSoftwareName);
		tvProgress = (TextView) itemLayout
				.findViewById(R.id.tvProgress);
		pbPercent = (ProgressBar) itemLayout
				.findViewById(R.id.pbPercent);
		btnPause = (Button) itemLayout.findViewById(R.id.btnPause);
		btnPause.setOnClickListener(this);
		btnResume = (Button) itemLayout
				.findViewById(R.id.btnResume);
		btnResume.setOnClickListener(this);
		// Only a paused task changes the buttons here; otherwise the layout's own visibility
		// stands.
		boolean isPaused = false;
		// dataMap comes from the task registered for the URL; without one it holds only the URL
		// and an empty name.
		if (AppConstants.mapTask.containsKey(urlString)) {
			Async task = AppConstants.mapTask
					.get(urlString);
			dataMap = task.getDataMap();
			isPaused = task.isPaused();
		} else {
			dataMap = new HashMap<String, String>();
			dataMap.put("url", urlString);
			dataMap.put("name", "");
		}
		if (isPaused) {
			// Hide Pause button and show resume button
			btnPause.setVisibility(View.INVISIBLE);
			btnResume.setVisibility(View.VISIBLE);
		}

		tvName.setText(dataMap
				.get("name"));
		// Starts a poll once a second that repeats itself until the view is detached.
		handler.postDelayed(runnable, 1000);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removed from its parent or its activity ended: the poll stops here
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPause:
			pauseDownload();
			break;
		case R.id.btnResume:
			resumeDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * The buttons flip even when no task is registered for the URL.
	 */
	private void pauseDownload() {
		// Show resume button, hide pause button
		btnPause.setVisibility(View.INVISIBLE);
		btnResume.setVisibility(View.VISIBLE);
		if (AppConstants.mapTask.containsKey(urlString)) {
			Async pauseTask = AppConstants.mapTask
					.get(urlString);
			if (pauseTask != null) {
				pauseTask.pause();
			}
		}
	}

	/**
	 * Calls continued() on the existing task object rather than starting a new one.
	 */
	private void resumeDownload() {
		// Hide resume button, show pause button
		btnPause.setVisibility(View.VISIBLE);
		btnResume.setVisibility(View.INVISIBLE);
		if (AppConstants.mapTask.containsKey(urlString)) {
			Async continueTask = AppConstants.mapTask
					.get(urlString);
			if (continueTask != null) {
				continueTask.continued();
			}
		}
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			String totalBytes = "";
			String downloadBytes = "";
			// A readable database is opened and closed on every tick.
			SQLiteDatabase dbReader = dbHelper.getReadableDatabase();
			// For a URL with no registered task the name is empty, so only rows saved with an
			// empty name match.
			String sql = "SELECT downloadBytes, totalBytes FROM fileDownloading WHERE downloadUrl=? AND name=?";
			Cursor cursor = dbReader.rawQuery(
					sql,
					new String[] { dataMap
							.get("url"), dataMap.get("name")});
			int count = cursor.getCount();
			if (count > 0) {
				// If more than one row matches, the last row read wins.
				while (cursor.moveToNext()) {
					downloadBytes = cursor.getString(0);
					totalBytes = cursor.getString(1);
				}
			}
			cursor.close();
			dbReader.close();
			// When finished download set progress bar to 100
			if (count < 1) {
				totalBytes = "100";
				downloadBytes = "100";
			}

			// Example: 2048 of 8192 bytes gives 0.25 * 100 = 25, shown as "25%"; the cast
			// truncates, so 1 of 3 bytes shows 33.
			int progress = (int) ((Double.parseDouble(downloadBytes) / Double
					.parseDouble(totalBytes)) * 100);
			pbPercent.setProgress(progress);
			tvProgress.setText(progress + "%");
			handler.postDelayed(runnable, 1000);
		}
	};

}
