/*
 * Tests the download screens against the stub server. A lesson download started from course 1's
 * page appears on the downloading tab with progress, pause and resume, then moves to the finished
 * tab, which plays the saved file. AppConstants.listUrl and mapTask hold pending URLs and their
 * Async tasks, and each download test clears them before starting. The stub serves the lesson as a
 * 204800-byte file, so tests pause its task as soon as it is registered.
 */
package com.evnotor.ttxl.activity;

import static com.evnotor.ttxl.Backend.login;
import static com.evnotor.ttxl.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.bean.MyApplication;
import com.evnotor.ttxl.download.task.AppConstants;
import com.evnotor.ttxl.download.task.Async;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadCourseTest {
	/**
	 * The first lesson's media address, which is also the key of its task in mapTask and its entry
	 * in listUrl.
	 */
	private static final String URL = "http://www.coursehost.example/media/l101.mp4";

	/** Logs in, opens course 1 as its callers do and taps the download icon of its first lesson (导论, a video). */
	private static void startDownload() {
		// 新进程里没有下载任务（这些是静态表，测试之间不会清空）
		AppConstants.listUrl.clear();
		AppConstants.mapTask.clear();
		// Login comes first because the download icon opens LoginPage when no token is stored.
		login();
		// The course page reads its course id from the toinformation preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("toinformation", 0).edit().putString("courseId", "1").commit();
		Activity course = Robolectric.buildActivity(NormalCourseInformationActivity.class).setup().get();
		// 课程页等 Course/getCourse 答复后才建出它的页面：在等待里找列表
		waitFor(() -> course.findViewById(R.id.coursedirectory) != null
				&& ((ListView) course.findViewById(R.id.coursedirectory)).getAdapter().getCount() > 0);
		ListView lessons = (ListView) course.findViewById(R.id.coursedirectory);
		// Row 0 is built from the adapter instead of the laid-out list, so the click does not
		// depend on drawing.
		lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.fragment_coursedirectory_xiazai).performClick();
	}

	/** startDownload, then holds the lesson's task with its own pause as soon as it is registered. */
	private static Async startPausedDownload() {
		startDownload();
		// 本机的 200 KB 转眼就下完：任务一开始就用它自己的暂停停住（暂停按钮调用的也是它）
		waitFor(() -> {
			// Each poll runs pending main-thread work, so the task can be registered between
			// checks.
			shadowOf(Looper.getMainLooper()).idle();
			Async task = AppConstants.mapTask.get(URL);
			if (task != null) {
				// Pausing in the same poll that first sees the task leaves the download little
				// time to advance.
				task.pause();
			}
			return task != null;
		});
		return AppConstants.mapTask.get(URL);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static boolean shows(View view, int id) {
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static Intent next(Activity page, Class<?> screen) {
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void downloadingTabShowsProgressPausesAndResumes() {
		startPausedDownload();
		MyDownloadCourse page = Robolectric.buildActivity(MyDownloadCourse.class).setup().get();
		page.findViewById(R.id.activity_mydownloadcourse_tv_downloading).performClick();
		ViewGroup items = (ViewGroup) page.findViewById(R.id.llDownloadLyout);
		// There is exactly one row because the tables were cleared before this download.
		assertEquals(1, items.getChildCount());
		View item = items.getChildAt(0);
		assertEquals("导论", text(item, R.id.tvSoftwareName));
		assertTrue(shows(item, R.id.btnResume) && !shows(item, R.id.btnPause));
		// The task was paused at once, so the row settles at 0% with resume offered.
		waitFor(() -> text(item, R.id.tvProgress).equals("0%"));

		item.findViewById(R.id.btnResume).performClick();
		assertTrue(shows(item, R.id.btnPause));
		item.findViewById(R.id.btnPause).performClick();
		assertTrue(shows(item, R.id.btnResume) && !shows(item, R.id.btnPause));
		// 暂停中：继续与暂停之间下载线程可能已读到一块；此后主线程时钟走过两轮进度轮询，进度和文件都不再前进，文件也不完整
		File file = new File(page.getExternalCacheDir().getPath() + "导论");
		// waitFor checks the condition before each 50 ms idle. The condition turns true on its
		// 51st call, after 50 idles, which is 2.5 s of looper time. The array lets the lambda keep
		// count.
		int[] rounds = { 0 };
		waitFor(() -> ++rounds[0] > 50);
		String pausedProgress = text(item, R.id.tvProgress);
		long pausedLength = file.length();
		rounds[0] = 0;
		waitFor(() -> ++rounds[0] > 50);
		assertEquals(pausedProgress, text(item, R.id.tvProgress));
		assertEquals(pausedLength, file.length());
		// 204800 bytes is the whole file, so a shorter length shows the pause held part way
		// through.
		assertTrue(pausedLength < 204800);

		item.findViewById(R.id.btnResume).performClick();
		// Completion shows twice: the row reads 100%, and the URL has left listUrl.
		waitFor(() -> text(item, R.id.tvProgress).equals("100%") && AppConstants.listUrl.isEmpty());
		assertEquals(204800, file.length());

		// 切到“已完成”时重新读表，来回切换也不重复
		page.findViewById(R.id.activity_mydownloadcourse_tv_havefinished).performClick();
		page.findViewById(R.id.activity_mydownloadcourse_tv_downloading).performClick();
		page.findViewById(R.id.activity_mydownloadcourse_tv_havefinished).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView finished = (ListView) page.findViewById(R.id.fragment_havefinisheddownload_listview);
		assertEquals(1, finished.getAdapter().getCount());
	}

	@Test
	public void downloadingTabStopsPollingWhenThePageIsDestroyed() {
		Async task = startPausedDownload();
		// The controller is kept so the page can be taken through pause, stop and destroy later.
		ActivityController<MyDownloadCourse> controller = Robolectric.buildActivity(MyDownloadCourse.class).setup();
		controller.get().findViewById(R.id.activity_mydownloadcourse_tv_downloading).performClick();
		View item = ((ViewGroup) controller.get().findViewById(R.id.llDownloadLyout)).getChildAt(0);
		waitFor(() -> text(item, R.id.tvProgress).equals("0%"));
		// 离开下载页后下载跑完：旧页面的条目不再每秒查表
		controller.pause().stop().destroy();
		// continued resumes the task directly, with no page involved.
		task.continued();
		waitFor(AppConstants.listUrl::isEmpty);
		int[] rounds = { 0 };
		waitFor(() -> ++rounds[0] > 50);
		// After another 2.5 s of looper time, the destroyed page's row still reads 0%, so it no
		// longer updates.
		assertEquals("0%", text(item, R.id.tvProgress));
	}

	@Test
	public void downloadingTabShowsAUrlThatHasNoTask() {
		AppConstants.listUrl.clear();
		AppConstants.mapTask.clear();
		// The URL is in listUrl only while the page is built, and mapTask never holds a task for
		// it.
		AppConstants.listUrl.add(URL);
		MyDownloadCourse page = Robolectric.buildActivity(MyDownloadCourse.class).setup().get();
		AppConstants.listUrl.clear();
		page.findViewById(R.id.activity_mydownloadcourse_tv_downloading).performClick();
		View item = ((ViewGroup) page.findViewById(R.id.llDownloadLyout)).getChildAt(0);
		// With no task, the row has no lesson name.
		assertEquals("", text(item, R.id.tvSoftwareName));
		// 表中没有它的记录：按下载完成显示
		waitFor(() -> text(item, R.id.tvProgress).equals("100%"));
	}

	@Test
	public void finishedTabListsTheLessonAndPlaysTheLocalFileUnderItsTitle() {
		startDownload();
		// The toast confirms the download started, and the empty listUrl then shows it finished.
		waitFor(() -> "正在下载，可在“下载课程”栏目中查看进度".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(AppConstants.listUrl::isEmpty);
		MyDownloadCourse page = Robolectric.buildActivity(MyDownloadCourse.class).setup().get();
		ListView finished = (ListView) page.findViewById(R.id.fragment_havefinisheddownload_listview);
		assertEquals(1, finished.getAdapter().getCount());
		View row = finished.getAdapter().getView(0, null, finished);
		assertEquals("导论", text(row, R.id.fragment_finishdownload_name));
		assertEquals("来自于课程心理咨询入门", text(row, R.id.fragment_finishdownload_from));

		// The tap stores the local file path under toplay/uri before starting the player.
		finished.performItemClick(row, 0, 0);
		Intent intent = next(page, NormalCoursePlayActivity.class);
		String uri = page.getSharedPreferences("toplay", 0).getString("uri", null);
		// The stored path points at the complete 204800-byte file.
		assertEquals(204800, new File(uri).length());
		NormalCoursePlayActivity player = Robolectric.buildActivity(NormalCoursePlayActivity.class, intent).setup().get();
		// The player, built from the same intent, shows the lesson title.
		assertEquals("导论", text(player.getWindow().getDecorView(), R.id.video_study_time_des));
	}

	@Test
	public void downloadListShowsTheCallersUnitsAndPlaysOne() {
		// DownloadListActivity takes its units and teacher names from MyApplication, which the
		// test sets here in place of a caller.
		MyApplication.getInstance().setUnitNumList(List.of("第一单元", "第二单元"));
		MyApplication.getInstance().setAllTeachername(List.of("李明远", "王芳"));
		DownloadListActivity page = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.activity_downloadlist_listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("第二单元", text(row, R.id.activity_downloadlist_item_tv));
		assertEquals("王芳", text(row, R.id.activity_downloadlist_item_teachername));

		list.performItemClick(row, 1, 0);
		next(page, NormalCoursePlayActivity.class);
		// The play path is the external cache path with the unit name appended and no separator,
		// for example /cache followed by 第二单元 directly.
		assertEquals(page.getExternalCacheDir().getPath() + "第二单元", page.getSharedPreferences("toplay", 0).getString("uri", null));
	}
}
