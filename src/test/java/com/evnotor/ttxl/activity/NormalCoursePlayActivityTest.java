/*
 * Drives the lesson player screen under Robolectric through playback, fullscreen, rating, error
 * reporting, buffering, learning-time upload and a byte-copy helper. Each test first uses open()
 * to commit the two preference files the screen reads and to build the activity. The controller
 * field carries that activity to close(). Where a result depends on the network or the player, the
 * test polls with waitFor. It checks the outcome in the JSON that state() returns, under "Course",
 * "Suggestion" and "Lesson".
 */
package com.evnotor.ttxl.activity;

import static com.evnotor.ttxl.Backend.login;
import static com.evnotor.ttxl.Backend.state;
import static com.evnotor.ttxl.Backend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnotor.ttxl.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.vov.vitamio.MediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NormalCoursePlayActivityTest {
	/**
	 * Set by open() and read by close(), so each test may build at most one player through open().
	 */
	private ActivityController<NormalCoursePlayActivity> controller;

	/** Closes the player after each test, so its learning-time thread does not outlive the test. */
	@After
	public void close() {
		// Skips a controller that a test has already destroyed itself, as the learning-time test
		// does.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** As the course page and its lesson list do: toinformation when the course opens, toplay before the player. */
	private NormalCoursePlayActivity open() {
		// Both preference files are committed synchronously before the activity is built, because
		// setup() runs onCreate, which has to find them already written.
		RuntimeEnvironment.getApplication().getSharedPreferences("toinformation", 0).edit()
				.putString("courseId", "1").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("toplay", 0).edit()
				.putString("uri", "http://www.coursehost.example/media/l101.mp4").putString("title", "导论")
				.putString("courseId", "1").putString("lessonId", "101").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalCoursePlayActivity.class);
		controller = Robolectric.buildActivity(NormalCoursePlayActivity.class, intent).setup();
		NormalCoursePlayActivity a = controller.get();
		// The platform starts the activity in the orientation its manifest entry asks for; Robolectric does not.
		try {
			// Reads the orientation from the activity's manifest entry and applies it. Without
			// this, the later portrait check after leaving fullscreen would have no starting
			// orientation to compare against.
			a.setRequestedOrientation(a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		return a;
	}

	private static int icon(NormalCoursePlayActivity a, int id) {
		// getCreatedFromResId gives the drawable resource the image was loaded from, so tests can
		// compare it directly with R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(NormalCoursePlayActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void submit(NormalCoursePlayActivity a, int edit, String text, int button) {
		((EditText) a.findViewById(edit)).setText(text);
		a.findViewById(button).performClick();
	}

	private static boolean hasToast(String text) {
		// Waits for any toast first, then compares only the latest one. A different latest toast
		// gives false instead of waiting on.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static boolean held(String list, String content) {
		// "reviews" is looked up under the "Course" object, and any other list name under
		// "Suggestion".
		for (JsonElement e : state().getAsJsonObject(list.equals("reviews") ? "Course" : "Suggestion").getAsJsonArray(list)) {
			if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void playsTheLessonWithItsControlsAndFullscreen() {
		NormalCoursePlayActivity a = open();
		SeekBar seekbar = a.findViewById(R.id.video_seekbar);
		assertEquals("导论", text(a, R.id.video_study_time_des));
		// Progress of 5 or more shows that playback has started, so the total time has been set by
		// then.
		waitFor(() -> seekbar.getProgress() >= 5);
		assertEquals("01:00", text(a, R.id.video_total_time));
		// A plain string comparison works here because the times are zero-padded mm:ss, so "00:05"
		// sorts after "00:03".
		assertTrue(text(a, R.id.video_play_time).compareTo("00:03") >= 0);

		a.findViewById(R.id.video_play_pause).performClick();
		assertEquals(R.drawable.play, icon(a, R.id.video_play_pause));
		String stopped = text(a, R.id.video_play_time);
		// Advances the main looper by 3 s. An unchanged play time afterwards shows that the pause
		// really stopped the updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(stopped, text(a, R.id.video_play_time));
		a.findViewById(R.id.video_play_pause).performClick();
		assertEquals(R.drawable.pause, icon(a, R.id.video_play_pause));

		seekbar.setProgress(50);
		// setProgress alone does not invoke the tracking callbacks, so the seek is completed by
		// calling onStopTrackingTouch directly. The test then waits for the play time to reach
		// 00:30 of the 01:00 total.
		a.onStopTrackingTouch(seekbar);
		waitFor(() -> text(a, R.id.video_play_time).compareTo("00:30") >= 0);

		a.findViewById(R.id.video_full_screen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(R.drawable.window_bg, icon(a, R.id.video_full_screen));
		a.onBackPressed();
		// While in fullscreen, back only returns to portrait and the fullscreen icon. The activity
		// finishes only through the back button that follows.
		assertFalse(a.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertEquals(R.drawable.fullscreen_bg, icon(a, R.id.video_full_screen));
		a.findViewById(R.id.activity_normalcourseInformation_fanhui).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void ratesTheCourseFromThePlayer() {
		login();
		NormalCoursePlayActivity a = open();
		assertTrue(a.findViewById(R.id.fragment_evaluate_button).isShown());
		a.findViewById(R.id.fragment_evaluate_star4).performClick();
		assertEquals(R.drawable.icon_t_star_sel, icon(a, R.id.fragment_evaluate_star4));
		assertEquals(R.drawable.icon_t_star, icon(a, R.id.fragment_evaluate_star5));
		// The nanoTime suffix makes the text unique, so held() cannot match an entry left by an
		// earlier test or run.
		String content = "讲得清楚 " + System.nanoTime();
		submit(a, R.id.fragment_evaluate_edittext, content, R.id.fragment_evaluate_button);
		assertTrue(hasToast("恭喜，评价成功"));
		assertTrue(held("reviews", content));
	}

	@Test
	public void reportsAnErrorInTheLesson() {
		login();
		NormalCoursePlayActivity a = open();
		a.findViewById(R.id.activity_normalcourseinformatinon_jiucuo).performClick();
		// Idles the main looper so the fragment switch triggered by the click has been applied
		// before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.findViewById(R.id.fragment_errorcorrect_button).isShown());
		assertFalse(a.findViewById(R.id.fragment_evaluate_button).isShown());
		String content = "第3分钟字幕有误 " + System.nanoTime();
		submit(a, R.id.fragment_errorcorrect_edittext, content, R.id.fragment_errorcorrect_button);
		assertTrue(hasToast("纠错成功，感谢您的宝贵意见"));
		assertTrue(held("suggestions", content));
	}

	private static String started(NormalCoursePlayActivity a) {
		// getNextStartedActivity removes the intent it returns, so each call only sees activities
		// started since the previous call.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static void staleToken() {
		RuntimeEnvironment.getApplication().getSharedPreferences("logintoken", 0).edit().putString("token", "stale").commit();
	}

	@Test
	public void ratingNeedsALoginStarsAndText() {
		NormalCoursePlayActivity a = open();
		submit(a, R.id.fragment_evaluate_edittext, "好课", R.id.fragment_evaluate_button);
		// With no login, submitting a rating opens LoginPage instead of sending the rating.
		assertEquals(LoginPage.class.getName(), started(a));

		staleToken();
		a.findViewById(R.id.fragment_evaluate_star1).performClick();
		// A second tap on the first star turns it off again, which leaves no star selected for the
		// next submit.
		a.findViewById(R.id.fragment_evaluate_star1).performClick();
		assertEquals(R.drawable.icon_t_star, icon(a, R.id.fragment_evaluate_star1));
		a.findViewById(R.id.fragment_evaluate_button).performClick();
		// The missing-star and empty-text checks run synchronously, so the toast is asserted
		// without waiting.
		assertEquals("您还没有为课程评星", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.fragment_evaluate_star2).performClick();
		submit(a, R.id.fragment_evaluate_edittext, "", R.id.fragment_evaluate_button);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		String content = "过期登录 " + System.nanoTime();
		submit(a, R.id.fragment_evaluate_edittext, content, R.id.fragment_evaluate_button);
		// With the token set to "stale", the request is sent and refused, so the test waits for
		// the login toast. It then checks that the review was not stored and that no LoginPage was
		// started.
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(held("reviews", content));
		assertEquals(null, started(a));
	}

	@Test
	public void anErrorReportNeedsALoginAndText() {
		NormalCoursePlayActivity a = open();
		a.findViewById(R.id.activity_normalcourseinformatinon_jiucuo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		submit(a, R.id.fragment_errorcorrect_edittext, "字幕有误", R.id.fragment_errorcorrect_button);
		// Without a login, submitting the error report starts LoginPage instead, as the rating
		// does.
		assertEquals(LoginPage.class.getName(), started(a));

		staleToken();
		submit(a, R.id.fragment_errorcorrect_edittext, "", R.id.fragment_errorcorrect_button);
		assertEquals("您还没有输入纠错内容", ShadowToast.getTextOfLatestToast());
		String content = "过期登录 " + System.nanoTime();
		submit(a, R.id.fragment_errorcorrect_edittext, content, R.id.fragment_errorcorrect_button);
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(held("suggestions", content));
	}

	@Test
	public void bufferingPausesAndResumesUnlessTheUserPaused() {
		NormalCoursePlayActivity a = open();
		waitFor(() -> text(a, R.id.video_total_time).equals("01:00"));
		// Calls the info listener directly with a null player. Buffering start shows the loading
		// view and switches the icon to play, and buffering end reverses both.
		a.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_loading).getVisibility());
		assertEquals(R.drawable.play, icon(a, R.id.video_play_pause));
		a.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertEquals(View.GONE, a.findViewById(R.id.video_loading).getVisibility());
		assertEquals(R.drawable.pause, icon(a, R.id.video_play_pause));

		// After the user pauses, a full buffering start and end cycle must leave the icon at play
		// instead of resuming.
		a.findViewById(R.id.video_play_pause).performClick();
		a.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		a.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertEquals(R.drawable.play, icon(a, R.id.video_play_pause));
	}

	/** The demo user's learning time on lesson 101, by the server's learning records. */
	private static int learnTime() {
		for (JsonElement e : state().getAsJsonObject("Lesson").getAsJsonArray("records")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("userId").getAsString().equals("1") && r.get("lessonId").getAsString().equals("101")) {
				return r.get("learnTime").getAsInt();
			}
		}
		return 0;
	}

	@Test
	public void uploadsTheLearningTimeAndStopsItsLoopsWhenClosed() throws InterruptedException {
		login();
		NormalCoursePlayActivity a = open();
		// Waits until both handlers have message 0 pending, which shows their loops have started
		// before the tick is sent.
		waitFor(() -> a.mHandler.hasMessages(0) && a.timerHandler.hasMessages(0));
		int before = learnTime();
		// the tick that the learning-time thread sends every 200 s
		a.handler.sendEmptyMessage(1);
		// The test expects the upload to add exactly 195 to the stored learning time.
		waitFor(() -> learnTime() == before + 195);

		controller.pause().stop().destroy();
		// Destroying the activity must end the learning-time thread within 5 s and leave no
		// pending loop messages on either handler.
		a.flashThread.join(5000);
		assertFalse(a.flashThread.isAlive());
		assertFalse(a.mHandler.hasMessages(0));
		assertFalse(a.timerHandler.hasMessages(0));
	}

	@Test
	public void aByteCopyThatCannotWriteKeepsTheOriginal() throws Exception {
		NormalCoursePlayActivity a = open();
		File file = new File(a.getCacheDir(), "lesson.bin");
		Files.write(file.toPath(), new byte[] {0x41, (byte) 0xFF});
		// The temp path is inside a directory that does not exist, so the copy cannot be written,
		// and the source bytes must stay as they were.
		a.reduceByte(file.getPath(), new File(a.getCacheDir(), "missing/lesson.tmp").getPath());
		assertArrayEquals(new byte[] {0x41, (byte) 0xFF}, Files.readAllBytes(file.toPath()));
		a.reduceByte(file.getPath(), new File(a.getCacheDir(), "lesson.tmp").getPath());
		// With a writable temp path, the expected result is each byte one higher, with 0xFF
		// wrapping to 0x00.
		assertArrayEquals(new byte[] {0x42, 0x00}, Files.readAllBytes(file.toPath()));
	}
}
