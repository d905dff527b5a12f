/*
 * Tests the home tab of MainActivity: four live and four newest course cards, the banner that
 * turns on its own with a cube-like page transform and follows it with indicator dots, the two
 * "more" list pages paged by real touch gestures, and searches launched from those pages. Cards
 * and rows are checked by title text, and a tap by the activity class it starts plus the courseId
 * left in SharedPreferences. Content arrives from network loads, so each read of loaded data is
 * preceded by waitFor on a condition showing that the data is in.
 */
package com.evnotor.ttxl.fragment;

import static com.evnotor.ttxl.Backend.waitFor;
import static com.evnotor.ttxl.fragment.ArtFragmentTest.follow;
import static com.evnotor.ttxl.fragment.ArtFragmentTest.search;
import static com.evnotor.ttxl.fragment.ArtFragmentTest.tab;
import static com.evnotor.ttxl.fragment.ArtFragmentTest.tap;
import static com.evnotor.ttxl.fragment.ArtFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ttxl.MainActivity;
import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.LiveInformationActivity;
import com.evnotor.ttxl.activity.MoreHotPage;
import com.evnotor.ttxl.activity.MoreNewestPage;
import com.evnotor.ttxl.activity.NormalCourseInformationActivity;
import com.evnotor.ttxl.activity.SearchPage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private static MainActivity home() {
		// The home tab is the one MainActivity shows first, so no tab click is needed.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Looks the id up inside the given card only, so an id that occurs in several cards resolves
	 * to that card's own view.
	 */
	private static String text(View root, int card, int id) {
		return ((TextView) root.findViewById(card).findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTheFirstFourLiveAndTheFourNewestCoursesAndEachTapOpensItsPage() {
		MainActivity main = home();
		int[] cards = { R.id.fragment_home_hot1, R.id.fragment_home_hot2, R.id.fragment_home_hot3, R.id.fragment_home_hot4,
				R.id.fragment_home_newest1, R.id.fragment_home_newest2, R.id.fragment_home_newest3, R.id.fragment_home_newest4 };
		int[] titles = { R.id.hotbrodcast_course1_title, R.id.hotbrodcast_course2_title, R.id.hotbrodcast_course3_title,
				R.id.hotbrodcast_course4_title, R.id.newestcourse_item1_title, R.id.newestcourse_item3_title,
				R.id.newestcourse_item3_title, R.id.newestcourse_item4_title };
		int[] images = { R.id.hotbrodcast_course1_imageview, R.id.hotbrodcast_course2_imageview,
				R.id.hotbrodcast_course3_imageview, R.id.hotbrodcast_course4_imageview, R.id.newestcourse1_imageview,
				R.id.newestcourse2_imageview, R.id.newestcourse3_imageview, R.id.newestcourse4_imageview };
		// live courses most followed first, recorded courses newest first
		String[] shown = { "[直播]睡眠与心理", "[直播]哀伤辅导", "[直播]职场压力疏导", "[直播]自我成长小组", "压力与身心健康", "婚姻家庭咨询",
				"学习动机与辅导", "亲子关系心理学" };
		// Course ids expected in card order, live cards first.
		String[] ids = { "30", "37", "29", "36", "22", "21", "20", "19" };
		for (int i = 0; i < 8; i++) {
			// Copy of the loop counter, because the lambda can capture only an effectively final
			// local.
			int n = i;
			waitFor(() -> text(main.getWindow().getDecorView(), cards[n], titles[n]).length() > 0);
			assertEquals(shown[i], text(main.getWindow().getDecorView(), cards[i], titles[i]));
		}
		// The third newest card also shows a number, 160, beside its title.
		assertEquals("160", text(main.getWindow().getDecorView(), R.id.fragment_home_newest3, R.id.newestcourse_item3_number));
		for (int i = 0; i < 8; i++) {
			main.findViewById(cards[i]).findViewById(images[i]).performClick();
			// The first four cards are live courses and open LiveInformationActivity; the rest
			// open the recorded-course page.
			boolean live = i < 4;
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals((live ? LiveInformationActivity.class : NormalCourseInformationActivity.class).getName(),
					next.getComponent().getClassName());
			assertEquals(ids[i], main.getSharedPreferences(live ? "toliveinformation" : "toinformation", Context.MODE_PRIVATE)
					.getString("courseId", null));
		}
	}

	/**
	 * Passes only if exactly the dot at index lit is enabled and every other dot is disabled.
	 */
	private static void assertDot(LinearLayout dots, int lit) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals(i == lit, dots.getChildAt(i).isEnabled());
		}
	}

	@Test
	public void theBannerTurnsByItselfLikeACubeTheDotsFollowAndATapAsksForItsWebPage() {
		MainActivity main = home();
		ViewPager pager = main.findViewById(R.id.fragment_home_viewpager);
		LinearLayout dots = main.findViewById(R.id.ll_point_group);
		// One-element array so the anonymous listener can record the latest scroll state for the
		// wait below.
		int[] state = { 0 };
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int s) {
				state[0] = s;
			}
		});
		// four pages show the three pictures po, pi, zxx, po; the lit dot is the picture shown, for each page
		assertEquals(3, dots.getChildCount());
		int first = pager.getCurrentItem();
		// The page index modulo 4 gives the place in the four-page cycle, and modulo 3 maps that
		// to a picture, so the fourth page lights the first dot again. For example, item 7 gives 7
		// % 4 = 3 and 3 % 3 = 0, the first dot.
		assertDot(dots, first % 4 % 3);
		for (int turn = 1; turn <= 4; turn++) {
			// Each automatic turn advances by one item; four turns cover the whole cycle and bring
			// the first picture round again.
			int item = first + turn;
			waitFor(() -> pager.getCurrentItem() == item);
			assertDot(dots, item % 4 % 3);
		}
		// the turn runs on as the screen draws, until it rests on the new page
		waitFor(() -> {
			// Nothing draws in the test, so computeScroll is called by hand to advance the
			// scroller until the pager reports SCROLL_STATE_IDLE.
			pager.computeScroll();
			return state[0] == ViewPager.SCROLL_STATE_IDLE;
		});

		// the pages beside the one shown stand turned on the edges they share with it
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The sign of left minus scrollX places a child: -1 left of the page shown, 0 the page
			// shown, +1 to its right.
			int side = Integer.signum(page.getLeft() - pager.getScrollX());
			// The shown page has no rotation, and each neighbour is rotated 90 degrees toward its
			// side.
			assertEquals(90f * side, page.getRotationY(), 0.01f);
			if (side != 0) {
				// A left neighbour pivots on its right edge (its width) and a right neighbour on
				// its left edge (0), so both hinge on the edge they share with the page shown.
				assertEquals(side < 0 ? page.getWidth() : 0, page.getPivotX(), 0.01f);
			} else {
				shown = page;
			}
		}
		// shown is set by the child whose left equals the scroll offset, which holds once the
		// pager has settled.
		shown.performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The tap opens a browser-style ACTION_VIEW intent; only the host of its URI is checked.
		assertEquals("www.lesson-portal.example", web.getData().getHost());
	}

	/** Pulls the list up from its last row, as a finger does. */
	private static void pullUp(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Scrolls to the row before the footer, because the list starts a pull-up only when its
		// end is visible.
		rows.setSelection(rows.getCount() - 2);
		waitFor(() -> rows.getLastVisiblePosition() >= rows.getCount() - 2);
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		for (float dy : new float[] { 0, -40, -60, -1000 }) {
			// Sends a DOWN at the centre, then MOVEs 40, 60 and 1000 px upward, all with the same
			// timestamps, so the drag passes the pull threshold.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, dy == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		// Releasing at the final position makes the list start its refresh, which these pages
		// treat as load-more.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 1000, 0));
	}

	/** Opens the full list behind a "more" link and pulls it up until it says there is no more. */
	private static <T extends Activity> T fullList(int more, Class<T> cls, int title, int total, String last) {
		MainActivity main = home();
		main.findViewById(more).performClick();
		T page = follow(main, cls);
		PullToRefreshListView list = page.findViewById(R.id.morehot_listview);
		ListView rows = list.getRefreshableView();
		waitFor(() -> rows.getAdapter() != null);
		// Pulls at most five times and stops at the first toast; the toast expected is the
		// no-more-data message.
		for (int n = 0; n < 5 && ShadowToast.getTextOfLatestToast() == null; n++) {
			pullUp(list);
			waitFor(() -> !list.isRefreshing());
		}
		assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
		List<String> titles = texts(rows, title);
		// texts walked the whole adapter, including header and footer rows, so those entries are
		// cut off before counting.
		titles = titles.subList(rows.getHeaderViewsCount(), titles.size() - rows.getFooterViewsCount());
		assertEquals(total, titles.size());
		// A repeated title would mean a page had been fetched or appended twice.
		assertEquals(total, titles.stream().distinct().count());
		assertEquals(last, titles.get(total - 1));
		assertFalse(list.isRefreshing());
		return page;
	}

	/** Taps the row at index (after the list's header); returns the course id its page was handed. */
	private static String open(Activity page, int index, Class<? extends Activity> target, String prefs) {
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.morehot_listview)).getRefreshableView();
		// The list position includes the header rows, so the header count is added to the data
		// index.
		tap(rows, index + rows.getHeaderViewsCount());
		assertEquals(target.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		return page.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("courseId", null);
	}

	/** Opens the search from the list page and searches "沟通"; returns the one row found: its title and price. */
	private static String searchFrom(Activity page, int title, int price) {
		page.findViewById(R.id.search).performClick();
		SearchPage search = follow(page, SearchPage.class);
		search(search, "沟通");
		waitFor(() -> search.findViewById(R.id.search_find).isShown());
		// Searching from a "more" page finds one course of that page's kind only.
		assertEquals("1", ((TextView) search.findViewById(R.id.activity_searchpage_number)).getText().toString());
		ListView list = search.findViewById(R.id.activity_searchfind_listview);
		// Joins the first row's title and price with a space, e.g. "青少年沟通技巧 活动价：¥229.00".
		return texts(list, title).get(0) + " " + texts(list, price).get(0);
	}

	/** Searches "沟通" on the search page the button opens, then taps search again with the input blank. */
	private static SearchPage searchThenBlank(Activity from, int button, String found) {
		from.findViewById(button).performClick();
		SearchPage search = follow(from, SearchPage.class);
		search(search, "沟通");
		waitFor(() -> search.findViewById(R.id.search_find).isShown());
		// A blank search after results shows the empty-input toast and leaves the earlier count
		// and rows in place.
		search(search, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(found, ((TextView) search.findViewById(R.id.activity_searchpage_number)).getText().toString());
		return search;
	}

	private static String tapFound(SearchPage search, int row, Class<? extends Activity> target, String prefs) {
		tap(search.findViewById(R.id.activity_searchfind_listview), row);
		assertEquals(target.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		return search.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("courseId", null);
	}

	@Test
	public void aBlankSearchAfterResultsKeepsTheRowsShownAndEachStillOpensItsCourse() {
		MainActivity main = home();
		main.findViewById(R.id.hotbroadcast_more).performClick();
		// The live list's search finds the one live match, which opens course 26.
		SearchPage live = searchThenBlank(follow(main, MoreHotPage.class), R.id.search, "1");
		assertEquals("26", tapFound(live, 0, LiveInformationActivity.class, "toliveinformation"));

		// the discover tab's search finds both kinds
		SearchPage both = searchThenBlank(tab(R.id.main_tab_find), R.id.fragment_find_search, "2");
		assertEquals("18", tapFound(both, 0, NormalCourseInformationActivity.class, "toinformation"));
		assertEquals("26", tapFound(both, 1, LiveInformationActivity.class, "toliveinformation"));
	}

	@Test
	public void theFullLiveListLoadsEachCourseOnceToTheLastOpensOneAndSearchesLiveCourses() {
		// The full live list holds 18 courses, ending with "【直播】校园心理危机".
		MoreHotPage page = fullList(R.id.hotbroadcast_more, MoreHotPage.class, R.id.activity_morehot_item_title, 18,
				"【直播】校园心理危机");
		// The last row opens course 38; row 1 opens course 37, the same course as the second live
		// card on home.
		assertEquals("38", open(page, 17, LiveInformationActivity.class, "toliveinformation"));
		assertEquals("37", open(page, 1, LiveInformationActivity.class, "toliveinformation"));
		assertEquals("【直播】亲子沟通工作坊 活动价：¥0.00",
				searchFrom(page, R.id.activity_morehot_item_title, R.id.activity_morehot_item_price));
	}

	@Test
	public void theFullNewestListLoadsEachCourseOnceToTheLastOpensOneAndSearchesRecordedCourses() {
		// The full newest list holds 22 courses; its last row is course 1.
		MoreNewestPage page = fullList(R.id.newestcourse_more, MoreNewestPage.class, R.id.morenew_item_title, 22,
				"心理咨询入门");
		assertEquals("1", open(page, 21, NormalCourseInformationActivity.class, "toinformation"));
		assertEquals("21", open(page, 1, NormalCourseInformationActivity.class, "toinformation"));
		assertEquals("青少年沟通技巧 活动价：¥229.00",
				searchFrom(page, R.id.morenew_item_title, R.id.activity_morenewpage_item_price));
	}
}
