/*
 * Adapter that builds one row per URL in AppConstants.listUrl. getView reuses or inflates a row
 * and registers its progress bar, percent text and position under the URL in the AppConstants
 * maps, so DownloadReceiver can update it. It also gives the URL's task this ListView. Pause calls
 * pause() on the registered task. Resume puts a new Async, built from the old task's data map and
 * context, in its place and executes it on the URL.
 */
package com.evnotor.ttxl.download.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnotor.ttxl.R;

import java.util.HashMap;

/**
 * Class use to display download list item.
 */
public class DownloadListAdapter extends BaseAdapter {

	private Context context;
	private ListView listView;
	/**
	 * Shared by all rows; each getView call replaces it before reading the name.
	 */
	private HashMap<String, String> dataMap = null;

	public DownloadListAdapter(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// Read live from the shared list, so removals by DownloadReceiver change the count.
		return AppConstants.listUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return AppConstants.listUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when a URL is removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		boolean isPaused = false;
		// Every row starts without a name; a row whose URL has no task shows none.
		dataMap = new HashMap<String, String>();
		final String urlString = AppConstants.listUrl.get(position);

		final Holder viewHolder;
		// A recycled row carries its Holder in its tag, so the lookups below run only for newly
		// inflated rows.
		if (view != null)
			viewHolder = (Holder) view.getTag();
		else {
			viewHolder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.download_list_item, null, false);
			viewHolder.tvName = (TextView) view
					.findViewById(R.id.tvSoftwareName);
			viewHolder.tvProgress = (TextView) view
					.findViewById(R.id.tvProgress);
			viewHolder.btnPause = (Button) view.findViewById(R.id.btnPause);
			viewHolder.btnResume = (Button) view.findViewById(R.id.btnResume);
			viewHolder.pbPercent = (ProgressBar) view
					.findViewById(R.id.pbPercent);
			// A maximum of 100 matches the percent values DownloadReceiver passes to setProgress.
			viewHolder.pbPercent.setMax(100);
			viewHolder.pbPercent.setIndeterminate(false);
			view.setTag(viewHolder);
		}
		
		viewHolder.pbPercent.setTag("pb" + position);
		viewHolder.tvProgress.setTag("tv" + position);

		// Registration is last-write-wins per URL; a recycled row's widgets are registered again
		// under the URL now bound to it.
		AppConstants.mapPosition.put(urlString, position);
		AppConstants.mapPbPercent.put(urlString,
				viewHolder.pbPercent);
		AppConstants.mapTvProgress.put(urlString,
				viewHolder.tvProgress);
		if (AppConstants.mapTask.containsKey(urlString)) {
			Async task = AppConstants.mapTask
					.get(urlString);
			task.setListView(listView);
			// dataMap is an adapter field, set afresh for every row.
			dataMap = AppConstants.mapTask
					.get(urlString).getDataMap();
			isPaused = AppConstants.mapTask
					.get(urlString).isPaused();
		}

		viewHolder.tvName.setText(dataMap
				.get("name"));

		// Visibility is set for every row, so a recycled row shows the buttons of its own task.
		if (isPaused) {
			viewHolder.btnPause.setVisibility(View.INVISIBLE);
			viewHolder.btnResume.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btnPause.setVisibility(View.VISIBLE);
			viewHolder.btnResume.setVisibility(View.INVISIBLE);
		}

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener compares the clicked view with this row's buttons, so one instance
				// serves both.
				if (v == viewHolder.btnPause){
					// Show resume button, hide pause button
					viewHolder.btnPause.setVisibility(View.INVISIBLE);
					viewHolder.btnResume.setVisibility(View.VISIBLE);
					if (AppConstants.mapTask
							.containsKey(urlString)) {
						Async pauseTask = AppConstants.mapTask
								.get(urlString);
						if (pauseTask != null) {
							pauseTask.pause();
						}
					}
				}
				if (v == viewHolder.btnResume){
					try {
						// Hide resume button, show pause button
						viewHolder.btnPause.setVisibility(View.VISIBLE);
						viewHolder.btnResume.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (AppConstants.mapTask
							.containsKey(urlString)) {
						Async continueTask = AppConstants.mapTask
								.get(urlString);
						HashMap<String, String> map = continueTask.getDataMap();
						Context context = continueTask.getContext();
						if (continueTask != null) {
							// The replacement task is stored under the URL before execute, so
							// later Pause clicks and getView calls reach it.
							Async task = new Async();
							task.setDataMap(map);
							task.setContext(context);
							AppConstants.mapTask.put(urlString, task);
							task.execute(urlString);
						}
					}
				}
			}
		};

		viewHolder.btnPause.setOnClickListener(clickListener);
		viewHolder.btnResume.setOnClickListener(clickListener);
		return view;
	}


	/**
	 * Caches the five widgets of one inflated row, kept in the row's tag.
	 */
	class Holder {
		public TextView tvName;
		public TextView tvProgress;
		public Button btnPause;
		public Button btnResume;
		public ProgressBar pbPercent;
	}
}
