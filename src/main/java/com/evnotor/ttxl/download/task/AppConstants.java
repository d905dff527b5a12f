/*
 * Process-wide download state held in static fields: listUrl orders the download rows, and the
 * maps, all keyed by URL, hold each row's progress bar, percent text, list position and task.
 * DownloadListAdapter fills them and DownloadReceiver reads and prunes them.
 */
package com.evnotor.ttxl.download.task;

import android.os.Build;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to maintain app level constants
 */
public final class AppConstants {

	public static List<String> listUrl = new ArrayList<String>();
	public static Map<String, ProgressBar> mapPbPercent = new HashMap<String, ProgressBar>();
	public static Map<String, TextView> mapTvProgress = new HashMap<String, TextView>();
	public static Map<String, Integer> mapPosition = new HashMap<String, Integer>();
	public static Map<String, Async> mapTask = new HashMap<String, Async>();
	public static String osVersion = Build.VERSION.RELEASE;
}
