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
	 * Instance fields are only reset when the service object is recreated; once finished is true,
	 * a later intent on the same instance skips the read loop.
	 */
	private boolean finished = false;
	private boolean paused = false;
	
	
	@Override
	protected void onHandleIntent(Intent intent) {
		String urlString = intent.getStringExtra("url");
		ResultReceiver receiver = intent.getParcelableExtra("receiver");

		// startPosition is always 0, so every download starts writing at the beginning of the
		// file.
		int length = -1, startPosition = 0;
		URL url = null;
		HttpURLConnection conn = null;
		InputStream inpustream = null;
		RandomAccessFile randomFile = null;
		String path = Environment.getExternalStorageDirectory().getPath();
		try {
			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setAllowUserInteraction(true);
			length = conn.getContentLength();
			Log.d("debug", "getContentLength:" + length);
			System.out.println("getContentLength:" + length);

			inpustream = conn.getInputStream();
			// The file name keeps its leading '/', so concatenating it with the storage path still
			// gives a valid path.
			String filename = urlString.substring(urlString.lastIndexOf('/'));
			File outfile = new File(path + filename);
			randomFile = new RandomAccessFile(outfile, "rw");

			randomFile.seek(startPosition);
			byte[] buff = new byte[1024 * 10];
			int hasRead = 0;
			int curSize = startPosition;
			while (!finished) {
				while (paused) {
					Thread.sleep(500);
				}
				hasRead = inpustream.read(buff);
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
			inpustream.close();
			randomFile.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Set on every exit path, errors included, so the final 100% message is always sent.
			finished = true;
			if (inpustream != null) {
				try {
					inpustream.close();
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
			// This message has no "url", so the receiver's lookup finds no bar and the list is
			// left unchanged.
			Bundle resultData = new Bundle();
			resultData.putInt("progress", 100);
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
