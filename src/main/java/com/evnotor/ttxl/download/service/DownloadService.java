/*
 * Asks for the file length first, splits it into threadCount blocks and starts one
 * FileDownloadThread per block. It then polls every second, summing the lengths the threads have
 * downloaded, until every thread reports completion. download blocks its calling thread for the
 * whole transfer and performs network I/O, so it belongs off the UI thread. isPause is set from
 * outside and is checked before each thread starts and before each poll.
 */
package com.evnotor.ttxl.download.service;

import android.content.Context;

import com.evnotor.ttxl.download.task.DownloadListener;
import com.evnotor.ttxl.xiazai.FileDownloadThread;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 多线程下载：把 dataMap 的 "url" 分成 threadCount 段，各用一个 FileDownloadThread 下载到 destPath 下（文件名取地址的最后一段），
 * 每秒把已下载的字节数报给监听器；isPause 为 true 时停在原处等待，不再开启新的分段，也不报告进度
 */
public class DownloadService {

	/**
	 * While this is true, holdWhilePaused polls it every 500 ms.
	 */
	public boolean isPause;
	private HashMap<String, String> dataMap;
	private File destPath;
	private int threadCount;

	public DownloadService(HashMap<String, String> dataMap, File destPath, int threadCount, Context context) {
		this.dataMap = dataMap;
		this.destPath = destPath;
		this.threadCount = threadCount;
	}

	public void download(DownloadListener listener) throws Exception {
		URL url = new URL(dataMap.get("url"));
		URLConnection conn = url.openConnection();
		// getContentLength returns -1 when the length is unknown, so the check below rejects both
		// an unknown length and an empty file.
		int fileSize = conn.getContentLength();
		if (fileSize <= 0) {
			throw new IOException("读取文件失败");
		}
		// 每段的大小向上取整，保证几段合起来盖住整个文件
		int blockSize = (fileSize + threadCount - 1) / threadCount;
		String path = url.getPath();
		File file = new File(destPath, path.substring(path.lastIndexOf('/') + 1));
		// With 1000 bytes and 3 threads, blockSize is 334, so the three blocks cover 1002 bytes,
		// which is at least 1000.
		FileDownloadThread[] threads = new FileDownloadThread[threadCount];
		for (int i = 0; i < threadCount; i++) {
			holdWhilePaused();
			threads[i] = new FileDownloadThread(url, file, blockSize, i + 1);
			threads[i].start();
		}
		boolean finished = false;
		while (!finished) {
			holdWhilePaused();
			// Each round starts as finished, and any incomplete thread clears it again.
			finished = true;
			int size = 0;
			for (FileDownloadThread thread : threads) {
				size += thread.getDownloadLength();
				if (!thread.isCompleted()) {
					finished = false;
				}
			}
			// The listener gets the running total across all blocks, including one final report
			// after the last thread completes.
			listener.onDownload(size);
			if (!finished) {
				// No sleep follows the final report.
				Thread.sleep(1000);
			}
		}
	}

	private void holdWhilePaused() throws InterruptedException {
		while (isPause) {
			Thread.sleep(500);
		}
	}
}
