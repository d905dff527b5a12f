/*
 * Runs a file download on whatever thread executes it: the constructor prepares a DownloadService
 * that saves into the external storage root, and run() starts it with a listener that receives the
 * downloaded size. The service is created only when external storage is mounted; otherwise a toast
 * is shown instead.
 */
package com.evnotor.ttxl.download.task;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.widget.Toast;

import com.evnotor.ttxl.download.service.DownloadService;

import java.io.File;
import java.util.HashMap;

/**
 * 下载任务
 *
 */
public class DownloadTask implements Runnable {
	private DownloadService service;

	public DownloadTask(HashMap<String, String> dataMap, Context ctx) throws Exception {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 文件保存路径
			File destPath = Environment.getExternalStorageDirectory();
			service = new DownloadService(dataMap, destPath, 3, ctx);
			// Set false before any download() call is made from run().
			service.isPause = false;

		} else {
			Toast.makeText(ctx, "SD\u9357\u2032\u7b09\u701b\u6a3a\u6e6a\u93b4\u6827\u5553\u6dc7\u6fc7\u59e2!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void run() {
		try {
			service.download(new DownloadListener() {
				@Override
				public void onDownload(int size) {
					// 构造带有已下载大小的消息
					Message message = new Message();
					message.what = 1;
					message.getData().putInt("size", size);
				}
			});
		} catch (Exception e) {
			// Any exception from the download is only printed, so run() always returns normally.
			e.printStackTrace();
		}
	}
}
