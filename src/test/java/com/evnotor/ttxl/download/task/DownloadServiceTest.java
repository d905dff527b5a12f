/*
 * Drives DownloadService by calling onHandleIntent directly with a "url" extra and a "receiver"
 * extra, and collects each progress value the service sends back. One service instance handles
 * three intents in turn. The first two are downloads into the external storage directory; the
 * second lands on an existing, longer file of the same name. The third is a URL the server answers
 * with 404.
 */
package com.evnotor.ttxl.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The single-file download service, which no screen starts: its intents are handed to it directly. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private static final String MEDIA = "http://www.coursehost.example/media/";

	/** Hands one intent to the service and returns the progress values it reported. */
	private static List<Integer> download(DownloadService service, String url) {
		List<Integer> progress = new ArrayList<Integer>();
		// A ResultReceiver made with a null handler runs onReceiveResult on the thread that calls
		// send, so the list is complete by the time onHandleIntent returns.
		service.onHandleIntent(new Intent().putExtra("url", url).putExtra("receiver", new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				progress.add(resultData.getInt("progress"));
			}
		}));
		return progress;
	}

	@Test
	public void oneServiceDownloadsIntentAfterIntentOverLongerFilesAndReportsNoFailureAsDone() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File second = new File(dir, "l102.mp4");
		try (FileOutputStream out = new FileOutputStream(second)) {
			// 300 KiB is 307200 bytes, longer than the 204800 bytes the server sends. A final
			// length of exactly 204800 shows the old file was truncated, not overwritten in place
			// with its tail left behind.
			out.write(new byte[300 * 1024]);
		}
		DownloadService service = new DownloadService();
		// Success is judged by a reported progress of 100, and the saved size by the file's length
		// on disk.
		assertTrue(download(service, MEDIA + "l101.mp4").contains(100));
		assertEquals(204800, new File(dir, "l101.mp4").length());
		// 同一个服务的第二个下载照样读完，同名的旧文件（更长）不留下多出的字节
		assertTrue(download(service, MEDIA + "l102.mp4").contains(100));
		assertEquals(204800, second.length());
		// 服务器答 404：不报 100%
		assertFalse(download(service, "http://www.coursehost.example/none/l103.mp4").contains(100));
	}
}
