/*
 * Checks that DownloadListAdapter fills a recycled row from the task registered for that row's
 * URL, and not from whatever the row showed before. The adapter reads only the shared
 * AppConstants.listUrl list and AppConstants.mapTask map. The test fills both, builds the adapter
 * on a bare ListView and calls getView directly, handing back the same row view each time. It
 * empties both collections before and after, so other tests start without these entries.
 */
package com.evnotor.ttxl.download.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ttxl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The download list's adapter, which no screen creates: its rows are asked for directly, one view recycled. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListAdapterTest {
	/**
	 * URL prefix shared by listUrl entries and mapTask keys; the adapter matches a row to a task
	 * only when the two strings are equal.
	 */
	private static final String MEDIA = "http://www.coursehost.example/media/";

	/**
	 * Builds an Async whose data map carries the url and the display name, optionally paused, and
	 * stores it in mapTask under the full URL that listUrl also holds.
	 */
	private static void register(String file, String name, boolean paused) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", MEDIA + file);
		map.put("name", name);
		Async task = new Async();
		task.setDataMap(map);
		if (paused) {
			task.pause();
		}
		AppConstants.mapTask.put(MEDIA + file, task);
	}

	/** The row's name and whether it shows Pause and Resume. */
	private static String shown(View row) {
		// Gives "name pause resume", e.g. "导论 false true" for a paused task: name shown, Pause
		// hidden, Resume visible. A URL with no task gives an empty name, so the string starts
		// with a space.
		return ((TextView) row.findViewById(R.id.tvSoftwareName)).getText() + " "
				+ (row.findViewById(R.id.btnPause).getVisibility() == View.VISIBLE) + " "
				+ (row.findViewById(R.id.btnResume).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aRecycledRowShowsItsOwnNameAndButtons() {
		AppConstants.listUrl.clear();
		AppConstants.mapTask.clear();
		// 第一行的地址没有登记任务，第二行的任务已暂停，第三行的在下载
		AppConstants.listUrl.add(MEDIA + "l100.mp4");
		AppConstants.listUrl.add(MEDIA + "l101.mp4");
		AppConstants.listUrl.add(MEDIA + "l102.mp4");
		register("l101.mp4", "导论", true);
		register("l102.mp4", "咨询关系", false);
		Context context = RuntimeEnvironment.getApplication();
		ListView list = new ListView(context);
		DownloadListAdapter adapter = new DownloadListAdapter(context, list);
		// The first call passes a null convertView, so the adapter inflates the one row that every
		// later call reuses.
		View row = adapter.getView(0, null, list);
		assertEquals(" true false", shown(row));
		assertEquals("导论 false true", shown(adapter.getView(1, row, list)));
		assertEquals("咨询关系 true false", shown(adapter.getView(2, row, list)));
		// Returning to the task-less URL after the downloading row checks that the name is cleared
		// rather than left as "咨询关系".
		assertEquals(" true false", shown(adapter.getView(0, row, list)));
		AppConstants.listUrl.clear();
		AppConstants.mapTask.clear();
	}
}
