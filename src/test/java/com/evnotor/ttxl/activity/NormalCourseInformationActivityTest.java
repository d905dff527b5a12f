/*
 * Tests the ordinary course detail screen against the stub server. It covers the introduction and
 * teacher pages, lesson list, reviews and same-category recommendations, and what a lesson tap
 * opens for each media type. It also covers posting a review and downloading lessons into the
 * external cache and the DBHelper tables. The screen takes its course id from the toinformation
 * preferences and hands what it opens over through other preference files (toplay, toweb, tofile),
 * which the tests read back. Reviews and learning records are read from the stub's state, so
 * counts hold whatever earlier tests added.
 */
package com.evnotor.ttxl.activity;

import static com.evnotor.ttxl.Backend.login;
import static com.evnotor.ttxl.Backend.state;
import static com.evnotor.ttxl.Backend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.download.task.AppConstants;
import com.evnotor.ttxl.download.task.Async;
import com.evnotor.ttxl.download.task.DBHelper;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NormalCourseInformationActivityTest {
	/**
	 * Lesson media lives under this base, named by lesson id; lesson 101's video, for example, is
	 * l101.mp4.
	 */
	private static final String MEDIA = "http://www.coursehost.example/media/";

	/** Opens the course page as its callers do, and waits until its lists have loaded. */
	private static NormalCourseInformationActivity open(String courseId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("toinformation", 0).edit().putString("courseId", courseId).commit();
		NormalCourseInformationActivity page = Robolectric.buildActivity(NormalCourseInformationActivity.class).setup().get();
		// The lists are looked up inside the wait because the page builds its fragments only after
		// the course answer, so findViewById can return null at first.
		waitFor(() -> list(page, R.id.coursedirectory) != null && list(page, R.id.coursedirectory).getAdapter().getCount() > 0
				&& list(page, R.id.discuss_listview).getAdapter() != null
				&& list(page, R.id.fragment_courseinformation_listview).getAdapter() != null);
		return page;
	}

	private static ListView list(Activity page, int id) {
		return (ListView) page.findViewById(id);
	}

	private static View row(Activity page, int listId, int position) {
		ListView list = list(page, listId);
		// A fresh row view is built from the adapter for the position, so any position works
		// whether or not it is laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void next(Activity page, Class<?> screen) {
		// peek waits without consuming the intent. The get that follows removes it, so the next
		// call sees only later starts.
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(screen.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// The reset means a later wait needs a new toast, even one with the same text.
		ShadowToast.reset();
	}

	private static String pref(Activity page, String file, String key) {
		return page.getSharedPreferences(file, 0).getString(key, null);
	}

	@Test
	public void showsIntroductionLessonsTeacherReviewsAndSameCategoryRecommendations() {
		NormalCourseInformationActivity page = open("1");
		// Both web views are awaited because each loads its page separately.
		waitFor(() -> shadowOf((WebView) page.findViewById(R.id.fragment_teacherintroduce_webview)).getLastLoadDataWithBaseURL() != null
				&& shadowOf((WebView) page.findViewById(R.id.fragment_courseIntroduce_webview)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.fragment_courseIntroduce_webview)).getLastLoadDataWithBaseURL().data
				.contains("《心理咨询入门》带你系统了解相关理论与方法。"));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.fragment_teacherintroduce_webview)).getLastLoadDataWithBaseURL().data
				.contains("国家二级心理咨询师"));

		// Course 1 has six lessons. The first is a free trial and shows the marker, while the
		// second hides it.
		assertEquals(6, list(page, R.id.coursedirectory).getAdapter().getCount());
		View free = row(page, R.id.coursedirectory, 0), paid = row(page, R.id.coursedirectory, 1);
		assertEquals("课时1:导论", text(free, R.id.fragment_coursedirectory__title));
		assertEquals("12:20", text(free, R.id.fragment_coursedirectory_time));
		assertEquals(View.VISIBLE, free.findViewById(R.id.fragment_coursedirectory_shiting).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.fragment_coursedirectory_shiting).getVisibility());

		// The expected count covers every server review on course 1, including ones that other
		// tests posted.
		int reviews = 0;
		for (JsonElement review : state().getAsJsonObject("Course").getAsJsonArray("reviews")) {
			reviews += review.getAsJsonObject().get("courseId").getAsString().equals("1") ? 1 : 0;
		}
		assertEquals("共" + reviews + "条评论", text(page.getWindow().getDecorView(), R.id.discuss_number));
		assertEquals(reviews, list(page, R.id.discuss_listview).getAdapter().getCount());
		View review = row(page, R.id.discuss_listview, 1);
		assertEquals("匿名用户", text(review, R.id.fragment_studentdiscuss_nickname));
		assertEquals(View.VISIBLE, review.findViewById(R.id.star_4).getVisibility());
		assertEquals(View.GONE, review.findViewById(R.id.star_5).getVisibility());

		// 同一专业（categoryId 16）按 recommendedSeq 排序
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list(page, R.id.fragment_courseinformation_listview).getAdapter().getCount(); i++) {
			titles.add(text(row(page, R.id.fragment_courseinformation_listview, i), R.id.fragment_courseinformationwonderfulrecommendation_item_name));
		}
		// Only courses in the same category appear, in recommendedSeq order, and the current
		// course is among them.
		assertEquals(List.of("人格心理学导论", "咨询关系的建立", "心理咨询入门", "心理咨询伦理", "焦虑障碍的识别"), titles);
		// A null view is enough to fire the listener. The first recommendation's id, 5, becomes
		// the new toinformation courseId, and the same screen opens again.
		list(page, R.id.fragment_courseinformation_listview).performItemClick(null, 0, 0);
		next(page, NormalCourseInformationActivity.class);
		assertEquals("5", pref(page, "toinformation", "courseId"));
	}

	/** When the demo user last opened the lesson, by the server's learning records; -1 if never. */
	private static long learnt(String lessonId) {
		// Later records overwrite earlier ones in the loop, so the last matching record for user 1
		// in array order wins.
		long time = -1;
		for (JsonElement r : state().getAsJsonObject("Lesson").getAsJsonArray("records")) {
			if (r.getAsJsonObject().get("userId").getAsString().equals("1") && r.getAsJsonObject().get("lessonId").getAsString().equals(lessonId)) {
				time = r.getAsJsonObject().get("time").getAsLong();
			}
		}
		return time;
	}

	@Test
	public void lessonTapsOpenTheirScreensOrAskForLogin() {
		NormalCourseInformationActivity page = open("1");
		ListView lessons = list(page, R.id.coursedirectory);
		// Lesson 0 is a video, so its address, title and id go into toplay for the player.
		lessons.performItemClick(null, 0, 0);
		next(page, NormalCoursePlayActivity.class);
		assertEquals(MEDIA + "l101.mp4", pref(page, "toplay", "uri"));
		assertEquals("导论", pref(page, "toplay", "title"));
		assertEquals("101", pref(page, "toplay", "lessonId"));

		// Lesson 2 is a slide set. toweb holds the slide count, 4, and the first slide's image
		// under mediauri0.
		lessons.performItemClick(null, 2, 0);
		next(page, NormalCoursePptPlay.class);
		assertEquals(4, page.getSharedPreferences("toweb", 0).getInt("pptNumber", 0));
		assertEquals("http://www.coursehost.example/img/ppt103-1.png", pref(page, "toweb", "mediauri0"));

		// Lesson 3 is a document, and its text goes into tofile/file.
		lessons.performItemClick(null, 3, 0);
		next(page, NormalCourseFilePlay.class);
		assertTrue(pref(page, "tofile", "file").contains("本课时讲解核心概念的要点"));

		// Lesson 4 is a flash file, which is refused with a toast.
		lessons.performItemClick(null, 4, 0);
		toast("暂不支持flash文件的播放");

		// Lesson 5 needs a login, so without a token it opens LoginPage.
		lessons.performItemClick(null, 5, 0);
		next(page, LoginPage.class);

		login();
		// After login, the same tap plays the lesson, and the server records the visit with a time
		// later than before, or later than -1 if there was none.
		long before = learnt("106");
		lessons.performItemClick(null, 5, 0);
		next(page, NormalCoursePlayActivity.class);
		assertEquals(MEDIA + "l106.mp4", pref(page, "toplay", "uri"));
		assertTrue(learnt("106") > before);
	}

	@Test
	public void leavingBeforeALessonAnswersOpensNothing() {
		login();
		RuntimeEnvironment.getApplication().getSharedPreferences("toinformation", 0).edit().putString("courseId", "1").commit();
		ActivityController<NormalCourseInformationActivity> controller = Robolectric.buildActivity(NormalCourseInformationActivity.class).setup();
		NormalCourseInformationActivity page = controller.get();
		waitFor(() -> list(page, R.id.coursedirectory) != null && list(page, R.id.coursedirectory).getAdapter() != null);
		long before = learnt("101");
		// The page is destroyed right after the tap, before the lesson's answer arrives.
		list(page, R.id.coursedirectory).performItemClick(null, 0, 0);
		controller.pause().stop().destroy();
		// the server records the lesson as it answers; the answer then reaches the closed page
		waitFor(() -> learnt("101") > before);
		// One more second of real time gives a late answer the chance to reach the closed page
		// before the check that nothing started.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void postingAReviewAddsItAndRefusesEmptyTextOrNoStars() {
		login();
		NormalCourseInformationActivity page = open("2");
		EditText edit = (EditText) page.findViewById(R.id.fragment_studentdiscuss_edittext);
		View submit = page.findViewById(R.id.fragment_studentsdiscuss_submit);
		// Empty text is refused first. With text but no stars, the star check applies next.
		submit.performClick();
		toast("请输入评论内容");
		edit.setText("条理清楚，例子贴切");
		submit.performClick();
		toast("您还没有为课程评星");

		int before = list(page, R.id.discuss_listview).getAdapter().getCount();
		page.findViewById(R.id.fragment_studentdiscuss_star4).performClick();
		submit.performClick();
		toast("恭喜，评价成功");
		assertEquals("共" + (before + 1) + "条评论", text(page.getWindow().getDecorView(), R.id.discuss_number));
		// The new review appears at position before, the old count, and carries the demo user's
		// nickname.
		View added = row(page, R.id.discuss_listview, before);
		assertEquals("条理清楚，例子贴切", text(added, R.id.fragment_studentdiscuss_content));
		assertEquals("演示用户", text(added, R.id.fragment_studentdiscuss_nickname));
		// The server stores the rating as the string 4, next to the posted text.
		assertTrue(state().getAsJsonObject("Course").get("reviews").toString().contains("\"rating\":\"4\",\"content\":\"条理清楚，例子贴切\""));
	}

	private static int rows(Activity page, String sql) {
		// Opens the DBHelper database for the page's context and returns the query's row count.
		// try-with-resources closes both the cursor and the database.
		try (SQLiteDatabase db = new DBHelper(page).getReadableDatabase(); Cursor cursor = db.rawQuery(sql, null)) {
			return cursor.getCount();
		}
	}

	private static void assertWhole(Activity page, String name, String media) throws Exception {
		try (InputStream in = new URL(MEDIA + media).openStream()) {
			// The saved file sits at the cache path with the lesson name appended and no
			// separator, and it must match the served bytes exactly.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(page.getExternalCacheDir().getPath() + name)));
		}
	}

	@Test
	public void downloadingAVideoLessonSavesItWholeWhereThePlayersLook() throws Exception {
		NormalCourseInformationActivity page = open("1");
		// Without a login, the download icon opens LoginPage.
		row(page, R.id.coursedirectory, 0).findViewById(R.id.fragment_coursedirectory_xiazai).performClick();
		next(page, LoginPage.class);
		login();
		// Lesson 2 is slides and cannot be downloaded.
		row(page, R.id.coursedirectory, 2).findViewById(R.id.fragment_coursedirectory_xiazai).performClick();
		toast("抱歉，只提供视频和音频的下载");

		// 两个下载同时进行：第一个暂停着，第二个开始后再继续，各自的课时名、地址互不覆盖
		row(page, R.id.coursedirectory, 0).findViewById(R.id.fragment_coursedirectory_xiazai).performClick();
		// 任务一登记就暂停，免得本机的快速下载先跑完
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			Async task = AppConstants.mapTask.get(MEDIA + "l101.mp4");
			if (task != null) {
				task.pause();
			}
			return task != null;
		});
		toast("正在下载，可在“下载课程”栏目中查看进度");
		Async first = AppConstants.mapTask.get(MEDIA + "l101.mp4");
		// The task stays paused after the start toast, so only the second download can finish
		// meanwhile.
		assertTrue(first.isPaused());
		row(page, R.id.coursedirectory, 5).findViewById(R.id.fragment_coursedirectory_xiazai).performClick();
		toast("正在下载，可在“下载课程”栏目中查看进度");
		// Lesson 5 finishes while the first download is paused. Only the first URL stays in
		// listUrl, and finishList already holds 实务练习.
		waitFor(() -> AppConstants.listUrl.size() == 1);
		assertEquals(List.of(MEDIA + "l101.mp4"), AppConstants.listUrl);
		assertEquals(1, rows(page, "SELECT * FROM finishList WHERE name='实务练习'"));
		// Resuming the first download lets it finish. Both files are then whole, each appears once
		// in finishList with its teacher and course names, and fileDownloading is empty.
		first.continued();
		waitFor(() -> AppConstants.listUrl.isEmpty());

		assertWhole(page, "导论", "l101.mp4");
		assertWhole(page, "实务练习", "l106.mp4");
		assertEquals(1, rows(page, "SELECT * FROM finishList WHERE name='导论' AND teachername='李明远' AND courseName='心理咨询入门'"));
		assertEquals(2, rows(page, "SELECT * FROM finishList"));
		assertEquals(0, rows(page, "SELECT * FROM fileDownloading"));

		row(page, R.id.coursedirectory, 0).findViewById(R.id.fragment_coursedirectory_xiazai).performClick();
		// A lesson that is already in finishList cannot be downloaded again.
		toast("您已成功下载过该课时");
	}
}
