/*
 * Drives the live-course detail screen against the stub server. It covers the introduction,
 * lesson, teacher and review tabs, opening a lesson's classroom through the player library, and
 * posting a review. The helpers open the screen the way its callers do, switch tabs and wait for
 * content. Review counts are read from the server's state so the expectations hold whatever
 * earlier tests posted. ActivityUtil.lastPlayer records the last player launch and is static, so
 * it is cleared before each test.
 */
package com.evnotor.ttxl.activity;

import static com.evnotor.ttxl.Backend.login;
import static com.evnotor.ttxl.Backend.state;
import static com.evnotor.ttxl.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belroria.EplayerPluginLibary.util.ActivityUtil;
import com.belroria.source.entity.EPlayerData;
import com.evnotor.ttxl.R;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveInformationActivityTest {

	@Before
	public void noClassroomYet() {
		// Without this, a player launched by an earlier test would satisfy the wait in one test or
		// break the null check in another.
		ActivityUtil.lastPlayer = null;
	}

	/** As the live course lists do: toliveinformation/courseId, then a plain Intent. */
	private static LiveInformationActivity open(String courseId) {
		// The screen reads the course id from the toliveinformation preferences, not from the
		// intent. commit writes the value synchronously before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("toliveinformation", 0).edit()
				.putString("courseId", courseId).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveInformationActivity.class);
		return Robolectric.buildActivity(LiveInformationActivity.class, intent).setup().get();
	}

	/** Taps a tab and waits until the list or page under it has filled; id: a <fragment>'s, which its root view takes. */
	private static <T extends View> T tab(LiveInformationActivity a, int tab, int id) {
		a.findViewById(tab).performClick();
		T v = a.findViewById(id);
		// A list counts as filled once it has laid out at least one row, and a web view once
		// loadDataWithBaseURL has been called on it. isShown also requires the tab's view and its
		// parents to be visible.
		waitFor(() -> v.isShown() && (v instanceof ListView ? ((ListView) v).getChildCount() > 0
				: shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null));
		return v;
	}

	private static String html(WebView w) {
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String toast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		// The reset makes the next call wait for a new toast instead of returning this one again.
		ShadowToast.reset();
		return t;
	}

	/**
	 * Counts every server review whose courseId matches, including those from other users and
	 * earlier tests.
	 */
	private static int reviews(String courseId) {
		int n = 0;
		for (JsonElement e : state().getAsJsonObject("Course").getAsJsonArray("reviews")) {
			n += e.getAsJsonObject().get("courseId").getAsString().equals(courseId) ? 1 : 0;
		}
		return n;
	}

	private static void tapLesson(ListView lessons, int position) {
		// This goes through the list's item-click path with the laid-out row, its position and an
		// id of 0, as a real tap would.
		lessons.performItemClick(lessons.getChildAt(position), position, 0);
	}

	@Test
	public void showsIntroductionLessonsTeacherAndReviews() {
		LiveInformationActivity a = open("23");
		WebView intro = a.findViewById(R.id.activity_liveinformation_fragment_introduce);
		waitFor(() -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
		assertTrue(intro.isShown());
		assertTrue(html(intro).contains("心理咨询师的一天：名师在线直播"));

		ListView lessons = tab(a, R.id.activity_liveinformation_tab_directory, R.id.activity_liveinformation_fragment_directory);
		assertFalse(intro.isShown());
		// Course 23 has two lessons. Only the first shows the trial marker.
		assertEquals(2, lessons.getCount());
		assertEquals("课时1:第1场 主题讲授", text(lessons.getChildAt(0), R.id.fragment_coursedirectory__title));
		assertEquals("课时2:第2场 互动答疑", text(lessons.getChildAt(1), R.id.fragment_coursedirectory__title));
		assertTrue(lessons.getChildAt(0).findViewById(R.id.fragment_coursedirectory_shiting).isShown());
		assertFalse(lessons.getChildAt(1).findViewById(R.id.fragment_coursedirectory_shiting).isShown());

		WebView teacher = tab(a, R.id.activity_liveinformation_tab_teacher, R.id.fragment_teacherintroduce_webview);
		assertTrue(html(teacher).contains("国家二级心理咨询师"));

		ListView list = tab(a, R.id.activity_liveinformation_tab_discuss, R.id.discuss_listview);
		// The expected count comes from the server because other tests may have posted on course
		// 23.
		int n = reviews("23");
		assertEquals("共" + n + "条评论", ((TextView) a.findViewById(R.id.discuss_number)).getText().toString());
		assertEquals(n, list.getCount());
		assertFalse(text(list.getChildAt(0), R.id.fragment_studentdiscuss_content).isEmpty());

		a.findViewById(R.id.activity_liveinformation_fanhui).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aTappedLessonOpensItsOwnClassroom() {
		LiveInformationActivity a = open("24");
		ListView lessons = tab(a, R.id.activity_liveinformation_tab_directory, R.id.activity_liveinformation_fragment_directory);
		tapLesson(lessons, 1);
		// With no stored login token, a tap opens LoginPage instead of a classroom.
		assertEquals(LoginPage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		String token = login();
		lessons.getChildAt(1).findViewById(R.id.fragment_coursedirectory_xiazai).performClick();
		// Live lessons refuse downloads with a toast, even after login.
		assertEquals("暂时无法下载，敬请期待", toast());
		tapLesson(lessons, 1);
		// The player starts only after a server round trip, so its launch is awaited.
		waitFor(() -> ActivityUtil.lastPlayer != null);
		EPlayerData player = ActivityUtil.lastPlayer;
		// The server maps the token that login stored to a user id. The validate string joins that
		// id with the lesson's number, so user 7 would give u7_2402.
		String userId = state().getAsJsonObject("Users").getAsJsonObject("tokens").get(token).getAsString();
		assertEquals("R2402", player.liveClassroomId);
		assertEquals("ttxl", player.customer);
		assertEquals("u" + userId + "_2402", player.validateStr);
	}

	@Test
	public void aStaleLoginOpensNoClassroomAndIsForgotten() {
		// The server does not accept this token.
		RuntimeEnvironment.getApplication().getSharedPreferences("logintoken", 0).edit()
				.putString("token", "expired").commit();
		LiveInformationActivity a = open("24");
		ListView lessons = tab(a, R.id.activity_liveinformation_tab_directory, R.id.activity_liveinformation_fragment_directory);
		tapLesson(lessons, 0);
		assertEquals("请先登录", toast());
		// The refused token is removed from the preferences, so the next tap asks for a login
		// again.
		assertNull(a.getSharedPreferences("logintoken", 0).getString("token", null));
		// Running all pending main-thread work lets any late player launch happen before the null
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ActivityUtil.lastPlayer);
	}

	@Test
	public void postsAReviewOnTheLiveCourse() {
		login();
		LiveInformationActivity a = open("25");
		ListView list = a.findViewById(R.id.discuss_listview);
		TextView count = a.findViewById(R.id.discuss_number);
		a.findViewById(R.id.activity_liveinformation_tab_discuss).performClick();
		waitFor(() -> list.getAdapter() != null);
		// This is read after the adapter is set, so before is the count shown before posting.
		int before = list.getCount();
		String content = "直播答疑很及时 " + System.nanoTime();
		((EditText) a.findViewById(R.id.fragment_studentdiscuss_edittext)).setText(content);
		a.findViewById(R.id.fragment_studentsdiscuss_submit).performClick();
		assertEquals("您还没有为课程评星", toast());
		// Text without a star rating is refused before anything reaches the server.
		assertEquals(before, reviews("25"));

		a.findViewById(R.id.fragment_studentdiscuss_star4).performClick();
		a.findViewById(R.id.fragment_studentsdiscuss_submit).performClick();
		assertEquals("恭喜，评价成功", toast());
		assertEquals(before + 1, reviews("25"));
		// The count label updates at once. The new row is appended last, at position before, and
		// shows four stars but not five.
		assertEquals("共" + (before + 1) + "条评论", count.getText().toString());
		waitFor(() -> list.getChildCount() == before + 1);
		View row = list.getChildAt(before);
		assertEquals(content, text(row, R.id.fragment_studentdiscuss_content));
		assertTrue(row.findViewById(R.id.star_4).isShown());
		assertFalse(row.findViewById(R.id.star_5).isShown());
	}
}
