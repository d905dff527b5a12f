package com.evnotor.ttxl.download.task;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载一个课件
 **/
public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}
	public DownloadService(String name) {
		super(name);
	}

	/**
	 * Result code shared with DownloadReceiver to mark progress messages.
	 */
	public static final int UPDATE_PROGRESS = 10000;
	/**
	 * finished is reset for every intent and set only when the file has been read to its end.
	 */
	private boolean finished = false;
	private boolean paused = false;
	
	
	@Override
	protected void onHandleIntent(Intent intent) {
		String urlString = intent.getStringExtra("url");
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		finished = false;

		// startPosition is always 0, so every download starts writing at the beginning of the
		// file.
		int length = -1, startPosition = 0;
		URL url = null;
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		RandomAccessFile randomFile = null;
		String path = Environment.getExternalStorageDirectory().getPath();
		try {
			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setAllowUserInteraction(true);
			length = conn.getContentLength();
			Log.d("debug", "getContentLength:" + length);
			System.out.println("getContentLength:" + length);

			inputStream = conn.getInputStream();
			// The file name keeps its leading '/', so concatenating it with the storage path still
			// gives a valid path.
			String filename = urlString.substring(urlString.lastIndexOf('/'));
			File outfile = new File(path + filename);
			randomFile = new RandomAccessFile(outfile, "rw");
			// An older, longer file of the same name is cut back, so none of its bytes remain.
			randomFile.setLength(startPosition);

			randomFile.seek(startPosition);
			byte[] buff = new byte[1024 * 10];
			int hasRead = 0;
			int curSize = startPosition;
			while (!finished) {
				while (paused) {
					Thread.sleep(500);
				}
				hasRead = inputStream.read(buff);
				if (hasRead == -1) {
					break;
				}
				randomFile.write(buff, 0, hasRead);
				curSize += hasRead;

				Bundle resultData = new Bundle();
				// Example: 5120 of 20480 bytes gives 25. When the length is unknown (-1), the
				// value comes out negative.
				resultData.putInt("progress", (int) (curSize * 100.0f / length));
				resultData.putString("url", urlString);
				receiver.send(UPDATE_PROGRESS, resultData);
				// Stops as soon as the declared length is reached, without waiting for the end of
				// the stream.
				if (curSize == length) {
					break;
				}
				Thread.sleep(10);
			}
			inputStream.close();
			randomFile.close();
			conn.disconnect();
			finished = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// finished stays false after an error, so no 100% message is sent for a failed download.
			if (inputStream != null) {
				try {
					inputStream.close();
					// The file and the connection are closed only when the input stream was
					// opened.
					if (randomFile != null) {
						randomFile.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		if (finished) {
			// The message carries the "url", so the receiver also takes a download of unknown
			// length off the list.
			Bundle resultData = new Bundle();
			resultData.putInt("progress", 100);
			resultData.putString("url", urlString);
			receiver.send(UPDATE_PROGRESS, resultData);
		}
	}
	
	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

}
