/*
 * Downloads one lesson file in doInBackground using HTTP Range requests that resume from the bytes
 * already on disk, and keeps a fileDownloading row per url and name updated with downloaded and
 * total bytes. Percentages go to the progress bar and text view registered for the url in
 * AppConstants. On success, the url is removed from listUrl, this task's own mapTask entry is
 * removed, and the list adapter is refreshed. pause() makes the read loop stop and disconnect;
 * continued() wakes the waiting loop, which then reconnects. setDataMap and setContext must be
 * called before execute, because onPreExecute and doInBackground read them.
 */
package com.evnotor.ttxl.download.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 下载一个课时：地址登记在 AppConstants.listUrl，进度写在 fileDownloading 表，
 * 文件存到播放页读取的位置（getExternalCacheDir().getPath() + 课时名），完成后记入 finishList
 */
public class Async extends AsyncTask<String, Integer, Boolean> {

	private HashMap<String, String> dataMap;
	private Context context;
	private ListView listView;
	/**
	 * It is volatile because the background loop reads it without a lock while UI calls change it.
	 */
	private volatile boolean paused;

	public void setDataMap(HashMap<String, String> dataMap) {
		this.dataMap = dataMap;
	}

	public HashMap<String, String> getDataMap() {
		return dataMap;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * No notify is needed here, because the read loop checks the flag before every buffer.
	 */
	public void pause() {
		paused = true;
	}

	/**
	 * It is synchronized because notifyAll requires the monitor; the call ends the loop's
	 * wait(500) early.
	 */
	public synchronized void continued() {
		paused = false;
		notifyAll();
	}

	@Override
	protected void onPreExecute() {
		// 登记到下载列表
		if (!AppConstants.listUrl.contains(dataMap.get("url"))) {
			AppConstants.listUrl.add(dataMap.get("url"));
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The UI callbacks key their lookups by dataMap's "url", so this parameter must be the
		// same string for progress to reach the right views.
		String url = params[0];
		String name = dataMap.get("name");
		// The name is appended directly to the cache path, with no separator added.
		File file = new File(context.getExternalCacheDir().getPath() + name);
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		String[] where = { url, name };
		try {
			Cursor cursor = db.rawQuery("SELECT _id FROM fileDownloading WHERE downloadUrl=? AND name=?", where);
			// One row is created per url and name pair, starting with zero counts.
			boolean hasRow = cursor.moveToFirst();
			cursor.close();
			if (!hasRow) {
				ContentValues row = new ContentValues();
				row.put("name", name);
				row.put("downloadUrl", url);
				row.put("downloadBytes", 0);
				row.put("totalBytes", 0);
				db.insert("fileDownloading", null, row);
			}
			// 已下载的部分用 Range 续传；暂停时断开，继续时从断点再请求
			long done = file.exists() ? file.length() : 0;
			long total = 0;
			ContentValues progress = new ContentValues();
			// The loop runs once unless a pause stopped the read; then it waits and reconnects.
			for (boolean reading = true; reading;) {
				synchronized (this) {
					// wait(500) instead of wait() repeats the mapTask check every half second,
					// even if continued() is never called.
					while (paused) {
						// 下载列表的“继续”换上了新的任务，这个任务就结束
						if (AppConstants.mapTask.get(url) != this) {
							return false;
						}
						wait(500);
					}
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				// Example: with 300000 bytes on disk, the header becomes "bytes=300000-".
				if (done > 0) {
					connection.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = connection.getResponseCode();
				// 416 means the range starts past the end; total is set to done, so the check
				// after the loop treats the file as complete.
				if (code == 416) {
					// 文件已经完整
					connection.disconnect();
					total = done;
					break;
				}
				// The server ignored the range, so the download restarts from zero and the stream
				// opened below overwrites the file.
				if (code != HttpURLConnection.HTTP_PARTIAL) {
					done = 0;
				}
				// Example: a 206 reply with 700000 remaining bytes after 300000 already on disk
				// gives a total of 1000000.
				total = done + connection.getContentLengthLong();
				progress.put("downloadBytes", done);
				progress.put("totalBytes", total);
				db.update("fileDownloading", progress, "downloadUrl=? AND name=?", where);
				InputStream in = connection.getInputStream();
				FileOutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buffer = new byte[8192];
					int percent = -1;
					// The pause flag is checked before each read, so a pause takes effect within
					// one 8 KB buffer.
					for (int n; !paused && (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						done += n;
						// The row is updated and progress published only when the whole percent
						// changes: with a total of 1000000, that happens every 10000 bytes.
						if (percent != (int) (done * 100 / total)) {
							percent = (int) (done * 100 / total);
							progress.put("downloadBytes", done);
							db.update("fileDownloading", progress, "downloadUrl=? AND name=?", where);
							publishProgress(percent);
						}
					}
				} finally {
					out.close();
					in.close();
					connection.disconnect();
				}
				// Only a pause repeats the loop; the end of the stream without a pause ends it.
				reading = paused;
			}
			// If the stream ended early, the row and the partial file are kept so a later run can
			// resume.
			if (done < total) {
				return false;
			}
			// 下载完成：删除进度记录，记入已完成列表
			db.delete("fileDownloading", "downloadUrl=? AND name=?", where);
			ContentValues finish = new ContentValues();
			finish.put("name", name);
			finish.put("teachername", dataMap.get("teachername"));
			finish.put("courseName", dataMap.get("courseName"));
			db.insert("finishList", null, finish);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The database is closed on every path, including the early return from the pause
			// loop.
			db.close();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		String url = dataMap.get("url");
		ProgressBar pb = AppConstants.mapPbPercent.get(url);
		// The view lookups can be null when no list row has registered views for this url.
		if (pb != null) {
			pb.setProgress(values[0]);
		}
		TextView tv = AppConstants.mapTvProgress.get(url);
		if (tv != null) {
			tv.setText("完成" + values[0] + "%");
		}
	}

	@Override
	protected void onPostExecute(Boolean finished) {
		// A failed or stale run leaves listUrl and mapTask unchanged.
		if (finished) {
			AppConstants.listUrl.remove(dataMap.get("url"));
			// The entry is removed only if it still points at this task, so a replacement task
			// started by continue keeps its entry.
			if (AppConstants.mapTask.get(dataMap.get("url")) == this) {
				AppConstants.mapTask.remove(dataMap.get("url"));
			}
			if (listView != null && listView.getAdapter() instanceof BaseAdapter) {
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		}
	}
}
