/*
 * Covers the My tab and the pages it opens: profile and login gating, the custom request box, My
 * Courses with three tabs, My Collection, the learning record, the message centre with its edit
 * and delete mode, settings, feedback and logout. Besides driving the UI, the test posts to the
 * same server through call, using the token that login returned, and compares what the screens
 * show with the server's answers. The JSON from Backend.state is read as the server's stored
 * records, to check what a screen wrote. The token field must be set, by fromMy or by a direct
 * login, before any call.
 */
package com.evnotor.ttxl.fragment;

import static com.evnotor.ttxl.Backend.login;
import static com.evnotor.ttxl.Backend.state;
import static com.evnotor.ttxl.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ttxl.MainActivity;
import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	/**
	 * CALLS, LISTS and TITLES are aligned by index: currently learning, not yet learning and
	 * finished.
	 */
	private static final String[] CALLS = { "Course/getLearningCourseListByUserId", "Course/getNotLearningCourseListByUserId",
			"Course/getLearnedCourse" };
	private static final int[] LISTS = { R.id.fragment_learning_listview, R.id.fragment_notlearning_listview,
			R.id.fragment_havelearningfinished_listview };
	private static final int[] TITLES = { R.id.learning_item_title, R.id.notlearn_item__name, R.id.learningfinish_item_name };
	/**
	 * Token sent with every call; set before the first call in each test that uses it.
	 */
	private String token;

	/** The main screen on its My tab. */
	static ActivityController<MainActivity> myTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.main_tab_my).performClick();
		return main;
	}

	/** Checks the page the activity started and starts it. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> page) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(page, next).setup();
	}

	private <T extends Activity> ActivityController<T> fromMy(int entry, Class<T> page) {
		// Logs in before MainActivity is built, so the My tab reads the logged-in state when it is
		// created.
		token = login();
		MainActivity main = myTab().get();
		main.findViewById(entry).performClick();
		return follow(main, page);
	}

	/** The server's answer to the user's call, as another device of the same user sees it. */
	private JsonObject call(String action, String... kv) {
		try {
			// Posts as a form: setDoOutput makes it a POST, and the body is "token=…" followed by
			// each key=value pair, e.g. "token=…&courseId=2&lessonId=201". With no pairs the body
			// ends in "&". Values are sent without URL encoding.
			URLConnection c = new URL("http://www.appserver.example/mapi_v3/" + action).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("token=" + token + "&" + String.join("&", kv)).getBytes("UTF-8"));
			return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			// Wraps checked exceptions so tests and lambdas can call this without declaring them.
			throw new RuntimeException(e);
		}
	}

	private static List<String> titles(JsonObject answer) {
		List<String> l = new ArrayList<>();
		// Titles come out in the order of the server's data array, which the screens must match.
		for (JsonElement e : answer.getAsJsonArray("data")) l.add(e.getAsJsonObject().get("title").getAsString());
		return l;
	}

	/** One view's text in every row the list's adapter makes. */
	private static List<String> rows(ListView list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return l;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String toastOf(Activity a, int id) {
		// Resets first, so the result is the toast from this click only, or null if the click
		// showed none.
		ShadowToast.reset();
		click(a, id);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(Activity a, int id) {
		// Resolves the image to the resource id its drawable was created from, so icons can be
		// compared with R.drawable values.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void waitForTab(Activity page, int shown, int hidden) {
		// A tab switch hides one fragment and shows the other; both states must hold before
		// continuing.
		waitFor(() -> !page.getFragmentManager().findFragmentById(shown).isHidden()
				&& page.getFragmentManager().findFragmentById(hidden).isHidden());
	}

	@Test
	public void profileLeadsToLoginUntilLoggedInThenShowsTheUserAndSendsACustomRequest() {
		ActivityController<MainActivity> controller = myTab();
		MainActivity main = controller.get();
		assertEquals("点击头像登录", text(main, R.id.fragment_my_username));
		assertEquals(R.drawable.user_g, image(main, R.id.fragment_my_userpicture));
		// Before login, each of these entries leads to LoginPage instead of its own page.
		for (int entry : new int[] { R.id.fragment_my_userpicture, R.id.fragment_my_email, R.id.fragment_my_mycourse,
				R.id.fragment_my_mycollection, R.id.fragment_my_learningrecord, R.id.fragment_my_downloadcourse }) {
			main.findViewById(entry).performClick();
			assertEquals(LoginPage.class.getName(), started(main));
		}
		click(main, R.id.fragment_my_tijiao);
		// Submitting a request while logged out opens a dialog whose confirm button also leads to
		// login.
		ShadowDialog.getLatestDialog().findViewById(R.id.to_login_item_queding).performClick();
		assertEquals(LoginPage.class.getName(), started(main));

		login();
		// Pausing and resuming makes the tab read the login state again, now with a user.
		controller.pause().resume();
		assertEquals("演示用户", text(main, R.id.fragment_my_username));
		waitFor(() -> image(main, R.id.fragment_my_userpicture) == R.drawable.user);
		// Submitting with an empty input is refused with a toast.
		assertEquals("您还没有输入私人订制详细内容", toastOf(main, R.id.fragment_my_tijiao));
		((EditText) main.findViewById(R.id.fragment_my_input)).setText("想学习情绪管理的课程");
		click(main, R.id.fragment_my_tijiao);
		waitFor(() -> "恭喜，订制内容已经提交".equals(ShadowToast.getTextOfLatestToast()));
		// The server stored the request as type 3 with the typed content.
		assertTrue(state().get("Suggestion").toString().contains("\"type\":\"3\",\"content\":\"想学习情绪管理的课程\""));
	}

	/** Waits until every tab has a list other than the given ones, then compares each with the server's. */
	private void assertCourseTabs(MyCourse page, Object... before) {
		for (int i = 0; i < 3; i++) {
			ListView list = (ListView) page.findViewById(LISTS[i]);
			// With no before list, any adapter will do; otherwise the wait needs a new adapter
			// instance in each tab, so stale rows cannot pass.
			Object old = before.length > 0 ? before[i] : null;
			waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
			assertEquals(titles(call(CALLS[i])), rows(list, TITLES[i]));
		}
	}

	@Test
	public void myCoursesListTheThreeTabsAndATapOpensTheCourseOrLivePage() {
		MyCourse page = fromMy(R.id.fragment_my_mycourse, MyCourse.class).get();
		assertCourseTabs(page);
		click(page, R.id.activity_mycourse_havalearnfinished);
		waitForTab(page, R.id.activity_mycourse_fragment_havelearnfinish, R.id.activity_mycourse_fragment_learning);

		Set<String> types = new HashSet<>();
		for (int t = 0; t < 3; t++) {
			JsonArray courses = call(CALLS[t]).getAsJsonArray("data");
			for (int i = 0; i < courses.size(); i++) {
				JsonObject c = courses.get(i).getAsJsonObject();
				boolean live = c.get("type").getAsString().equals("live");
				types.add(c.get("type").getAsString());
				((ListView) page.findViewById(LISTS[t])).performItemClick(null, i, 0);
				assertEquals((live ? LiveInformationActivity.class : NormalCourseInformationActivity.class).getName(),
						started(page));
				assertEquals(c.get("id").getAsString(),
						page.getSharedPreferences(live ? "toliveinformation" : "toinformation", Context.MODE_PRIVATE).getString("courseId", null));
			}
		}
		// Both live and non-live types must have appeared, so both branches of the page choice
		// were exercised.
		assertEquals(2, types.size());
	}

	@Test
	public void myCoursesShowTheNewListsOnResumeWithoutStaleRows() {
		ActivityController<MyCourse> controller = fromMy(R.id.fragment_my_mycourse, MyCourse.class);
		MyCourse page = controller.get();
		assertCourseTabs(page);
		// elsewhere the user opens one lesson of a course not begun and every lesson of another
		List<String> begun = titles(call(CALLS[0]));
		begun.addAll(titles(call(CALLS[2])));
		int opened = 0;
		for (JsonElement e : call("Course/getCourses", "limit=100").getAsJsonArray("data")) {
			String id = e.getAsJsonObject().get("id").getAsString();
			if (begun.contains(e.getAsJsonObject().get("title").getAsString())) continue;
			for (JsonElement l : call("Lesson/getCourseLessons", "courseId=" + id).getAsJsonArray("lessons")) {
				call("Lesson/getLesson", "courseId=" + id, "lessonId=" + l.getAsJsonObject().get("id").getAsString());
				// The first course gets a single lesson opened; the second gets every lesson.
				// opened is 0 then 1, and the loop stops at 2.
				if (opened == 0) break;
			}
			if (++opened == 2) break;
		}
		Object[] before = new Object[3];
		// Keeps the current adapters, so the check after resume accepts only freshly built lists.
		for (int i = 0; i < 3; i++) before[i] = ((ListView) page.findViewById(LISTS[i])).getAdapter();
		controller.pause().resume();
		assertCourseTabs(page, before);
	}

	@Test
	public void myCollectionListsTheFavouriteArticlesAndCoursesWithTheirCount() {
		MyCollection page = fromMy(R.id.fragment_my_mycollection, MyCollection.class).get();
		ListView articles = (ListView) page.findViewById(R.id.fragment_mycollecgtionarticle_listview);
		ListView courses = (ListView) page.findViewById(R.id.fragment_mycollectioncourse_listview);
		waitFor(() -> articles.getAdapter() != null && courses.getAdapter() != null);
		// Favourite articles reuse the exam row layout, so their titles sit in
		// artfragment_kaoshi_title.
		assertEquals(titles(call("Articles/findUserFavoritedArticles")), rows(articles, R.id.artfragment_kaoshi_title));
		assertEquals(2, articles.getAdapter().getCount());
		click(page, R.id.activity_mycollection_course);
		waitForTab(page, R.id.activity_mycollection_fragment_course, R.id.activity_mycollection_fragment_article);
		// The course tab's label reports the count of favourite courses, 3.
		assertEquals("已收藏3门课程", text(page, R.id.fragment_mycollectiomcourse_number));
		assertEquals(titles(call("Course/getFavoriteCourse")), rows(courses, R.id.morenew_item_title));
	}

	@Test
	public void learningRecordShowsTodayYesterdayAndEarlierAndTheEnvelopeOpensMessages() {
		token = login();
		// Opening lesson 201 of course 2 adds an entry to today's learning record before the page
		// loads.
		call("Lesson/getLesson", "courseId=2", "lessonId=201");
		MainActivity main = myTab().get();
		click(main, R.id.fragment_my_learningrecord);
		MyLearningRecord page = follow(main, MyLearningRecord.class).get();
		ListView list = (ListView) page.findViewById(R.id.activity_mylearningrecord_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		JsonObject server = call("Lesson/getLearnjl");
		List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
		String[] days = { "今天", "昨天", "更早" }, groups = { "todaylearnStatuses", "yesterdaylearnStatuses", "nowlearnStatuses" };
		// Builds "day course lesson" strings from the server's today, yesterday and earlier
		// groups, in that order, to compare row by row.
		for (int d = 0; d < 3; d++)
			for (JsonElement e : server.getAsJsonArray(groups[d]))
				expected.add(days[d] + " " + e.getAsJsonObject().getAsJsonObject("course").get("title").getAsString() + " "
						+ e.getAsJsonObject().getAsJsonObject("lesson").get("title").getAsString());
		List<String> day = rows(list, R.id.day), course = rows(list, R.id.resore_title), lesson = rows(list, R.id.lesson_title);
		for (int i = 0; i < day.size(); i++) shown.add(day.get(i) + " " + course.get(i) + " " + lesson.get(i));
		assertEquals(expected, shown);
		// Today's group comes first, and the yesterday and earlier labels both appear somewhere in
		// the list.
		assertTrue(shown.get(0).startsWith("今天 倾听与共情技术 ") && day.contains("昨天") && day.contains("更早"));
		click(page, R.id.activity_mylearingrecord_email);
		follow(page, NewsCenter.class);
	}

	private static JsonArray notifications() {
		// Notifications of the first user in the server's stored state.
		return state().getAsJsonObject("Users").getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("notifications");
	}

	private static TextView rowView(ListView list, int row, int id) {
		// getChildAt counts only rows on screen, so row is a visible index; it equals the data
		// index only while the list sits at the top.
		return (TextView) list.getChildAt(row).findViewById(id);
	}

	/** Runs the main looper for the given real time. */
	private static void idle(long ms) {
		// Waits on real wall-clock time while waitFor keeps the looper running, so pending answers
		// are handled meanwhile.
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void messageCentreListsNotificationsWithTheirDatesAndDeletesSelectedThenAll() {
		// on a small screen the last row is off screen: a checked row stays checked while it scrolls
		// away and back, and leaving edit mode with no row checked deletes nothing
		token = login();
		// Saved so the normal screen size can be restored for the second half of the test.
		String screen = RuntimeEnvironment.getQualifiers();
		// A 320x240 dp screen cannot fit every notification, so the last row starts off screen.
		RuntimeEnvironment.setQualifiers("w320dp-h240dp");
		NewsCenter small = Robolectric.buildActivity(NewsCenter.class).setup().get();
		ListView rows = (ListView) small.findViewById(R.id.activity_newscenter_listview);
		waitFor(() -> rows.getChildCount() > 0);
		click(small, R.id.activity_newscenter_delete);
		waitFor(() -> rowView(rows, 0, R.id.activity_newscenter_checkbox).isShown());
		rowView(rows, 0, R.id.activity_newscenter_checkbox).performClick();
		// Scrolling by one full height reaches the last notification and moves row 0 out of view,
		// so its view may be recycled.
		rows.scrollListBy(rows.getHeight());
		assertTrue(rows.getFirstVisiblePosition() > 0 && rows.getLastVisiblePosition() == notifications().size() - 1);
		rows.scrollListBy(-rows.getHeight());
		CheckBox first = (CheckBox) rowView(rows, 0, R.id.activity_newscenter_checkbox);
		// Back at the top, row 0 must still be checked even though its view was rebuilt.
		assertTrue(rows.getFirstVisiblePosition() == 0 && first.isChecked());
		// Unchecks the row again, so the delete click below finds nothing selected.
		first.performClick();
		ShadowToast.reset();
		click(small, R.id.activity_newscenter_delete);
		waitFor(() -> "没有找到要删除的消息".equals(ShadowToast.getTextOfLatestToast()));
		// The rest of the test runs at the original screen size.
		RuntimeEnvironment.setQualifiers(screen);

		NewsCenter page = fromMy(R.id.fragment_my_email, NewsCenter.class).get();
		ListView list = (ListView) page.findViewById(R.id.activity_newscenter_listview);
		JsonArray seeded = notifications();
		// At normal size every notification has a row on screen.
		waitFor(() -> list.getChildCount() == seeded.size());
		String gone = null;
		// Matches each row to the notification whose course title its body contains, checks that
		// the row shows that notification's createdTime, and keeps the id of the one in row 0.
		for (int i = 0; i < seeded.size(); i++)
			for (JsonElement n : seeded)
				if (rowView(list, i, R.id.activity_newscenter_body).getText().toString()
						.contains(n.getAsJsonObject().getAsJsonObject("content").get("courseTitle").getAsString())) {
					assertEquals(n.getAsJsonObject().get("createdTime").getAsString(),
							rowView(list, i, R.id.activity_newscenter_date).getText().toString());
					// toString of the JsonElement prints the raw JSON value, so it can be searched
					// for as "id":value in the stored array.
					gone = i == 0 ? n.getAsJsonObject().get("id").toString() : gone;
				}

		click(page, R.id.activity_newscenter_delete);
		waitFor(() -> rowView(list, 0, R.id.activity_newscenter_checkbox).isShown());
		rowView(list, 0, R.id.activity_newscenter_checkbox).performClick();
		// Clicking delete again with one row checked deletes that notification and leaves edit
		// mode.
		click(page, R.id.activity_newscenter_delete);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == seeded.size() - 1);
		assertFalse(rowView(list, 0, R.id.activity_newscenter_checkbox).isShown()
				|| page.findViewById(R.id.activity_newscenter_allselect).isShown());
		// The server now holds one fewer notification, and the deleted id is gone.
		assertFalse(gone == null || notifications().size() != seeded.size() - 1 || notifications().toString().contains("\"id\":" + gone));

		NewsCenter again = Robolectric.buildActivity(NewsCenter.class).setup().get();
		ListView rest = (ListView) again.findViewById(R.id.activity_newscenter_listview);
		waitFor(() -> rest.getChildCount() == seeded.size() - 1);
		click(again, R.id.activity_newscenter_delete);
		// Clicking this id at the activity level checks every row, as the wait below confirms for
		// rows 0 and 1.
		click(again, R.id.activity_newscenter_checkbox);
		waitFor(() -> ((CheckBox) rowView(rest, 0, R.id.activity_newscenter_checkbox)).isChecked()
				&& ((CheckBox) rowView(rest, 1, R.id.activity_newscenter_checkbox)).isChecked());
		click(again, R.id.activity_newscenter_delete);
		// Deleting with all rows selected empties both the server's list and the screen.
		waitFor(() -> notifications().size() == 0 && rest.getChildCount() == 0);
	}

	@Test
	public void messageCentreTakesDeleteAndSelectAllBeforeItsListHasCome() {
		// Without a login the page only toasts; delete and select-all must still toggle edit mode
		// without a list.
		NewsCenter page = Robolectric.buildActivity(NewsCenter.class).setup().get();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		click(page, R.id.activity_newscenter_delete);
		click(page, R.id.activity_newscenter_checkbox);
		waitFor(() -> page.findViewById(R.id.activity_newscenter_allselect).isShown());
		click(page, R.id.activity_newscenter_delete);
		waitFor(() -> !page.findViewById(R.id.activity_newscenter_allselect).isShown());
	}

	@Test
	public void leavingTheMyTabOrMyCoursesBeforeTheAnswerCrashesNothing() {
		token = login();
		ActivityController<MainActivity> main = myTab();
		idle(3000); // the other tabs' pages have come
		((EditText) main.get().findViewById(R.id.fragment_my_input)).setText("想学习压力管理的课程");
		click(main.get(), R.id.fragment_my_tijiao);
		// Destroys the activity while the request is still outstanding.
		main.pause().stop().destroy();
		// The request still reaches the server after the screen has gone.
		waitFor(() -> state().get("Suggestion").toString().contains("想学习压力管理的课程"));
		idle(1000);
		// the login has ended elsewhere, so the three lists answer with an error
		call("User/logout");
		// Runs a full lifecycle at once, so the three lists' error answers arrive after destroy;
		// the idle lets them be handled.
		Robolectric.buildActivity(MyCourse.class).create().start().resume().pause().stop().destroy();
		idle(2000);
	}

	private static SetUpActivity settings() {
		MainActivity main = myTab().get();
		click(main, R.id.fragment_my_shezhi);
		return follow(main, SetUpActivity.class).get();
	}

	@Test
	public void settingsTogglesSwitchClearCacheSaysSoAndAboutShowsTheVersion() {
		SetUpActivity page = settings();
		// Each entry is a view id, the icon before the first click, and the icon after it: the
		// live switch starts on and the push switch starts off.
		for (int[] t : new int[][] { { R.id.activity_setup_zhibo, R.drawable.icon_on, R.drawable.icon_off },
				{ R.id.activity_setup_tuisong, R.drawable.icon_off, R.drawable.icon_on } })
			for (int i = 0; i < 3; i++) {
				// t[1 + i % 2] alternates 1, 2, 1, so after two clicks the icon must be back at
				// its starting state.
				assertEquals(t[1 + i % 2], image(page, t[0]));
				page.findViewById(t[0]).performClick();
			}
		// With nothing cached, the cache button only reports that there is nothing to clear.
		assertEquals("您的缓存为0，无需清除", toastOf(page, R.id.activity_setup_huancun));
		click(page, R.id.activity_setup_about);
		About about = follow(page, About.class).get();
		assertEquals("版本 1.0", text(about, R.id.activity_about_version));
		click(about, R.id.activity_about_fanhui);
		// The back button finishes the About page.
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackIsSentOnlyWithContentAndAGoodPhone() {
		SetUpActivity setup = settings();
		click(setup, R.id.activity_setup_fankui);
		FanKui page = follow(setup, FanKui.class).get();
		EditText content = (EditText) page.findViewById(R.id.activity_fankui_text);
		EditText phone = (EditText) page.findViewById(R.id.activity_fankui_shouji);
		// Both an untouched field and an explicitly empty one are refused.
		assertEquals("请输入反馈的内容", toastOf(page, R.id.activity_fankui_fasong));
		content.setText("");
		assertEquals("请输入反馈的内容", toastOf(page, R.id.activity_fankui_fasong));
		content.setText("课程很实用");
		phone.setText("1234567");
		// A 7-digit phone is rejected and an 11-digit one is accepted.
		assertEquals("手机号码输入有误", toastOf(page, R.id.activity_fankui_fasong));
		phone.setText("13912345678");
		toastOf(page, R.id.activity_fankui_fasong);
		waitFor(() -> "发送成功，感谢您的支持".equals(ShadowToast.getTextOfLatestToast()));
		// The server stored the feedback as type 1 with the content and phone.
		assertTrue(state().get("Suggestion").toString().contains("\"type\":\"1\",\"content\":\"课程很实用\",\"phone\":\"13912345678\""));
	}

	@Test
	public void logoutClearsTheTokenAndTheServerNoLongerTakesIt() {
		SetUpActivity page = settings();
		// Logging out without a login is refused with a toast.
		assertEquals("您还没有登录，无法注销", toastOf(page, R.id.activity_setup_zhuxiao));
		token = login();
		toastOf(page, R.id.activity_setup_zhuxiao);
		waitFor(() -> "您已退出登录".equals(ShadowToast.getTextOfLatestToast()));
		// Logout removes the token from the logintoken preferences.
		assertNull(page.getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token", null));
		// The server now answers the old token with a not_login error.
		assertEquals("not_login", call("User/getUserNotification").getAsJsonObject("error").get("name").getAsString());
	}
}
