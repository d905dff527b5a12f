package com.evnotor.ttxl.fragment;

import static com.evnotor.ttxl.Backend.login;
import static com.evnotor.ttxl.Backend.state;
import static com.evnotor.ttxl.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ttxl.MainActivity;
import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.LiveInformationActivity;
import com.evnotor.ttxl.activity.LoginPage;
import com.evnotor.ttxl.activity.MyCollection;
import com.evnotor.ttxl.activity.MyCourse;
import com.evnotor.ttxl.activity.MyLearningRecord;
import com.evnotor.ttxl.activity.NewsCenter;
import com.evnotor.ttxl.activity.NormalCourseInformationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	private String token;

	/** The main screen on its My tab. */
	private static ActivityController<MainActivity> myTab() {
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
		token = login();
		MainActivity main = myTab().get();
		main.findViewById(entry).performClick();
		return follow(main, page);
	}

	/** What the server answers the app's own call, as another device of the same user sees it. */
	private JsonObject call(String action, String... kv) {
		try {
			StringBuilder body = new StringBuilder("token=" + token);
			for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.appserver.example/mapi_v3/" + action).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static List<String> titles(JsonArray items) {
		List<String> l = new ArrayList<>();
		for (JsonElement e : items) l.add(e.getAsJsonObject().get("title").getAsString());
		return l;
	}

	/** Texts of one view in every row the list's adapter makes. */
	private static List<String> rows(ListView list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return l;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void profileLeadsToLoginUntilLoggedInThenShowsTheUserAndSendsACustomRequest() {
		ActivityController<MainActivity> controller = myTab();
		MainActivity main = controller.get();
		assertEquals("点击头像登录", text(main, R.id.fragment_my_username));
		assertEquals(R.drawable.user_g, image(main, R.id.fragment_my_userpicture));
		for (int entry : new int[] { R.id.fragment_my_userpicture, R.id.fragment_my_email, R.id.fragment_my_mycourse,
				R.id.fragment_my_mycollection, R.id.fragment_my_learningrecord, R.id.fragment_my_downloadcourse }) {
			main.findViewById(entry).performClick();
			assertEquals(LoginPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.fragment_my_tijiao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.to_login_item_queding).performClick();
		assertEquals(LoginPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		login();
		controller.pause().resume();
		assertEquals("演示用户", text(main, R.id.fragment_my_username));
		waitFor(() -> image(main, R.id.fragment_my_userpicture) == R.drawable.user);
		main.findViewById(R.id.fragment_my_tijiao).performClick();
		assertEquals("您还没有输入私人订制详细内容", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.fragment_my_input)).setText("想学习情绪管理的课程");
		main.findViewById(R.id.fragment_my_tijiao).performClick();
		waitFor(() -> "恭喜，订制内容已经提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(state().getAsJsonObject("Suggestion").toString().contains("\"type\":\"3\",\"content\":\"想学习情绪管理的课程\""));
	}

	private static final String[] COURSE_CALLS = { "Course/getLearningCourseListByUserId",
			"Course/getNotLearningCourseListByUserId", "Course/getLearnedCourse" };
	private static final int[] COURSE_LISTS = { R.id.fragment_learning_listview, R.id.fragment_notlearning_listview,
			R.id.fragment_havelearningfinished_listview };
	private static final int[] COURSE_TITLES = { R.id.learning_item_title, R.id.notlearn_item__name, R.id.learningfinish_item_name };

	private void assertCourseTabsAsServer(MyCourse page) {
		for (int i = 0; i < 3; i++) {
			ListView list = (ListView) page.findViewById(COURSE_LISTS[i]);
			assertEquals(titles(call(COURSE_CALLS[i]).getAsJsonArray("data")), rows(list, COURSE_TITLES[i]));
		}
	}

	private static void waitForLists(MyCourse page, Object... before) {
		for (int i = 0; i < 3; i++) {
			ListView list = (ListView) page.findViewById(COURSE_LISTS[i]);
			Object old = before.length > 0 ? before[i] : null;
			waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
		}
	}

	/** Waits until the tab's fragment shows and another one is hidden. */
	private static void waitForTab(Activity page, int shown, int hidden) {
		waitFor(() -> !page.getFragmentManager().findFragmentById(shown).isHidden()
				&& page.getFragmentManager().findFragmentById(hidden).isHidden());
	}

	@Test
	public void myCoursesListTheThreeTabsAndATapOpensTheCourseOrLivePage() {
		MyCourse page = fromMy(R.id.fragment_my_mycourse, MyCourse.class).get();
		waitForLists(page);
		assertCourseTabsAsServer(page);
		page.findViewById(R.id.activity_mycourse_havalearnfinished).performClick();
		waitForTab(page, R.id.activity_mycourse_fragment_havelearnfinish, R.id.activity_mycourse_fragment_learning);

		List<String> tapped = new ArrayList<>();
		for (int t = 0; t < 3; t++) {
			JsonArray courses = call(COURSE_CALLS[t]).getAsJsonArray("data");
			for (int i = 0; i < courses.size(); i++) {
				JsonObject c = courses.get(i).getAsJsonObject();
				boolean live = c.get("type").getAsString().equals("live");
				if (tapped.contains(c.get("type").getAsString())) continue;
				tapped.add(c.get("type").getAsString());
				((ListView) page.findViewById(COURSE_LISTS[t])).performItemClick(null, i, 0);
				assertEquals((live ? LiveInformationActivity.class : NormalCourseInformationActivity.class).getName(),
						shadowOf(page).getNextStartedActivity().getComponent().getClassName());
				assertEquals(c.get("id").getAsString(), page.getSharedPreferences(live ? "toliveinformation" : "toinformation", 0)
						.getString("courseId", null));
			}
		}
		assertEquals(2, tapped.size());
	}

	@Test
	public void myCoursesShowTheNewListsOnResumeWithoutStaleRows() {
		ActivityController<MyCourse> controller = fromMy(R.id.fragment_my_mycourse, MyCourse.class);
		MyCourse page = controller.get();
		waitForLists(page);
		// two courses not begun: the user opens one lesson of the first and every lesson of the second
		List<String> begun = titles(call(COURSE_CALLS[0]).getAsJsonArray("data"));
		begun.addAll(titles(call(COURSE_CALLS[2]).getAsJsonArray("data")));
		int opened = 0;
		for (JsonElement e : call("Course/getCourses", "limit", "100").getAsJsonArray("data")) {
			JsonObject c = e.getAsJsonObject();
			if (begun.contains(c.get("title").getAsString())) continue;
			for (JsonElement l : call("Lesson/getCourseLessons", "courseId", c.get("id").getAsString()).getAsJsonArray("lessons")) {
				call("Lesson/getLesson", "courseId", c.get("id").getAsString(), "lessonId", l.getAsJsonObject().get("id").getAsString());
				if (opened == 0) break;
			}
			if (++opened == 2) break;
		}
		Object[] before = new Object[3];
		for (int i = 0; i < 3; i++) before[i] = ((ListView) page.findViewById(COURSE_LISTS[i])).getAdapter();
		controller.pause().resume();
		waitForLists(page, before);
		assertCourseTabsAsServer(page);
	}

	@Test
	public void myCollectionListsTheFavouriteArticlesAndCoursesWithTheirCount() {
		MyCollection page = fromMy(R.id.fragment_my_mycollection, MyCollection.class).get();
		ListView articles = (ListView) page.findViewById(R.id.fragment_mycollecgtionarticle_listview);
		ListView courses = (ListView) page.findViewById(R.id.fragment_mycollectioncourse_listview);
		waitFor(() -> articles.getAdapter() != null && courses.getAdapter() != null);
		assertEquals(titles(call("Articles/findUserFavoritedArticles").getAsJsonArray("data")),
				rows(articles, R.id.artfragment_kaoshi_title));
		assertEquals(2, articles.getAdapter().getCount());
		page.findViewById(R.id.activity_mycollection_course).performClick();
		waitForTab(page, R.id.activity_mycollection_fragment_course, R.id.activity_mycollection_fragment_article);
		assertEquals("已收藏3门课程", text(page, R.id.fragment_mycollectiomcourse_number));
		assertEquals(titles(call("Course/getFavoriteCourse").getAsJsonArray("data")), rows(courses, R.id.morenew_item_title));
	}

	@Test
	public void learningRecordShowsTodayYesterdayAndEarlierAndTheEnvelopeOpensMessages() {
		token = login();
		call("Lesson/getLesson", "courseId", "2", "lessonId", "201");
		MainActivity main = myTab().get();
		main.findViewById(R.id.fragment_my_learningrecord).performClick();
		MyLearningRecord page = follow(main, MyLearningRecord.class).get();
		ListView list = (ListView) page.findViewById(R.id.activity_mylearningrecord_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		JsonObject server = call("Lesson/getLearnjl");
		List<String> expected = new ArrayList<>();
		String[] days = { "今天", "昨天", "更早" }, groups = { "todaylearnStatuses", "yesterdaylearnStatuses", "nowlearnStatuses" };
		for (int d = 0; d < 3; d++)
			for (JsonElement e : server.getAsJsonArray(groups[d])) {
				JsonObject o = e.getAsJsonObject();
				expected.add(days[d] + " " + o.getAsJsonObject("course").get("title").getAsString() + " "
						+ o.getAsJsonObject("lesson").get("title").getAsString());
			}
		List<String> shown = new ArrayList<>();
		List<String> day = rows(list, R.id.day), course = rows(list, R.id.resore_title), lesson = rows(list, R.id.lesson_title);
		for (int i = 0; i < day.size(); i++) shown.add(day.get(i) + " " + course.get(i) + " " + lesson.get(i));
		assertEquals(expected, shown);
		assertEquals("今天 倾听与共情技术 " + server.getAsJsonArray(groups[0]).get(0).getAsJsonObject().getAsJsonObject("lesson")
				.get("title").getAsString(), shown.get(0));
		assertTrue(shown.toString().contains("昨天") && shown.toString().contains("更早"));
		page.findViewById(R.id.activity_mylearingrecord_email).performClick();
		assertEquals(NewsCenter.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	private static JsonArray notifications() {
		return state().getAsJsonObject("Users").getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("notifications");
	}

	private static CheckBox rowBox(ListView list, int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.activity_newscenter_checkbox);
	}

	@Test
	public void messageCentreListsNotificationsWithTheirDatesAndDeletesSelectedThenAll() {
		NewsCenter page = fromMy(R.id.fragment_my_email, NewsCenter.class).get();
		ListView list = (ListView) page.findViewById(R.id.activity_newscenter_listview);
		JsonArray seeded = notifications();
		waitFor(() -> list.getChildCount() == seeded.size());
		for (int i = 0; i < seeded.size(); i++) {
			String body = ((TextView) list.getChildAt(i).findViewById(R.id.activity_newscenter_body)).getText().toString();
			for (JsonElement n : seeded)
				if (body.contains(n.getAsJsonObject().getAsJsonObject("content").get("courseTitle").getAsString()))
					assertEquals(n.getAsJsonObject().get("createdTime").getAsString(),
							((TextView) list.getChildAt(i).findViewById(R.id.activity_newscenter_date)).getText().toString());
		}

		String first = ((TextView) list.getChildAt(0).findViewById(R.id.activity_newscenter_body)).getText().toString(), gone = null;
		for (JsonElement n : seeded)
			if (first.contains(n.getAsJsonObject().getAsJsonObject("content").get("courseTitle").getAsString()))
				gone = n.getAsJsonObject().get("id").toString();
		page.findViewById(R.id.activity_newscenter_delete).performClick();
		waitFor(() -> rowBox(list, 0).isShown());
		rowBox(list, 0).performClick();
		page.findViewById(R.id.activity_newscenter_delete).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == seeded.size() - 1);
		assertEquals(seeded.size() - 1, notifications().size());
		assertFalse(gone == null || notifications().toString().contains("\"id\":" + gone));

		NewsCenter again = Robolectric.buildActivity(NewsCenter.class).setup().get();
		ListView rest = (ListView) again.findViewById(R.id.activity_newscenter_listview);
		waitFor(() -> rest.getChildCount() == seeded.size() - 1);
		again.findViewById(R.id.activity_newscenter_delete).performClick();
		again.findViewById(R.id.activity_newscenter_checkbox).performClick();
		waitFor(() -> rowBox(rest, 0).isChecked() && rowBox(rest, 1).isChecked());
		again.findViewById(R.id.activity_newscenter_delete).performClick();
		waitFor(() -> notifications().size() == 0 && rest.getChildCount() == 0);
	}
}
