/*
 * Covers the Discover tab: group tabs that swap the sub-category list, a category page with a
 * pull-to-refresh course list and two ordering tabs, paging by load-more, and the search page
 * reached from Discover, which lists both recorded and live courses. The pull-to-refresh list
 * wraps its adapter with a header and a footer, so helpers unwrap it through
 * HeaderViewListAdapter. A new wrapped adapter instance is the sign that a load has finished. An
 * opened course is identified by the activity class started and by the courseId the tapped row
 * wrote into a SharedPreferences file.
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
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ttxl.MainActivity;
import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.FindFragmentDetailsActivity;
import com.evnotor.ttxl.activity.LiveInformationActivity;
import com.evnotor.ttxl.activity.NormalCourseInformationActivity;
import com.evnotor.ttxl.activity.SearchPage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

	/** The Discover tab with the sub-category list of the given group tab loaded. */
	private static MainActivity discover(int group) {
		MainActivity main = tab(R.id.main_tab_find);
		ListView list = main.findViewById(R.id.fragment_find_listview);
		// A group tab is clicked only after the initial sub-category list has loaded, so the click
		// is not overwritten by that first answer.
		waitFor(() -> list.getAdapter() != null);
		main.findViewById(group).performClick();
		return main;
	}

	/** Taps a sub-category and opens its page, once both of its lists have come. */
	private static FindFragmentDetailsActivity category(MainActivity main, int position) {
		tap(main.findViewById(R.id.fragment_find_listview), position);
		FindFragmentDetailsActivity page = follow(main, FindFragmentDetailsActivity.class);
		// rows stays null until the page has set an adapter on the refreshable ListView.
		waitFor(() -> rows(page) != null);
		return page;
	}

	private static PullToRefreshListView list(Activity page) {
		return page.findViewById(R.id.activity_findfragmentdetails_listview);
	}

	/** The adapter behind the list's header and footer. */
	private static ListAdapter rows(Activity page) {
		ListAdapter a = list(page).getRefreshableView().getAdapter();
		// The adapter on the inner ListView is the header/footer wrapper; the cast relies on the
		// pull-to-refresh list having added one.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	private static List<String> titles(Activity page) {
		// A throwaway ListView lets texts walk the wrapped adapter, so header and footer rows do
		// not shift the positions.
		ListView lv = new ListView(page);
		lv.setAdapter(rows(page));
		return texts(lv, R.id.wonderful_item_name);
	}

	/** A pull up from the end, as the list reports it to the listener the page registered. */
	@SuppressWarnings("unchecked")
	private static void pull(Activity page) {
		PullToRefreshListView ptr = list(page);
		// setRefreshing(false) puts the list into its refreshing state without scrolling. The
		// listener is then read from the library's private mOnRefreshListener field and called as
		// if the user had pulled.
		ptr.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener<ListView>) ReflectionHelpers.getField(ptr, "mOnRefreshListener")).onRefresh(ptr);
	}

	/** Pulls up and waits until both lists have answered again. */
	private static void loadMore(Activity page) {
		ListAdapter before = rows(page);
		pull(page);
		// Compares identity, not content, so this finishes only when the page installs a different
		// adapter object after the new page arrives.
		waitFor(() -> rows(page) != before);
	}

	/** Taps a row as shown (after the list's header) and returns the course id its page was handed. */
	private static String open(Activity page, int row, Class<? extends Activity> target, String prefs) {
		ListView lv = list(page).getRefreshableView();
		// The item listener receives positions that include the header rows, so the data index is
		// shifted by the header count; a null view is passed because only the position is used.
		lv.performItemClick(null, row + lv.getHeaderViewsCount(), 0);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		// The tapped row leaves the course id in the named preferences file, and the started page
		// reads it from there.
		return page.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString("courseId", null);
	}

	@Test
	public void tabsListSubCategoriesAndACategoryPageLoadsToItsLastCourse() {
		// Group lin6 lists two sub-categories. Clicking lin1 afterwards must replace them, not
		// append to them.
		MainActivity main = discover(R.id.fragment_find_lin6);
		ListView subs = main.findViewById(R.id.fragment_find_listview);
		assertEquals(Arrays.asList("发展心理", "家庭与婚姻"), texts(subs, R.id.fragment_find_item_textview));
		main.findViewById(R.id.fragment_find_lin1).performClick();
		assertEquals(Arrays.asList("咨询基础", "咨询流派"), texts(subs, R.id.fragment_find_item_textview));

		FindFragmentDetailsActivity page = category(main, 0);
		assertEquals("咨询基础", ((TextView) page.findViewById(R.id.activity_details_title)).getText().toString());
		List<String> popular = Arrays.asList("团体咨询实务", "精神分析初探", "心理咨询伦理", "人格心理学导论", "情绪管理十讲",
				"抑郁情绪的陪伴", "认知行为疗法基础", "焦虑障碍的识别", "倾听与共情技术", "咨询关系的建立", "心理咨询入门", "家庭治疗概论");
		// The first page holds 10 courses; one load-more brings the remaining 2, for 12 in all.
		assertEquals(popular.subList(0, 10), titles(page));
		loadMore(page);
		assertEquals(popular, titles(page));
		// A third request with nothing left must show the no-more-data toast and end the
		// refreshing state instead of leaving the spinner running.
		pull(page);
		assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
		assertFalse(list(page).isRefreshing());

		// lin2 switches to the newest ordering: same 12 courses, different first row.
		page.findViewById(R.id.activity_findfragmentdetails_lin2).performClick();
		assertEquals(12, rows(page).getCount());
		assertEquals("抑郁情绪的陪伴", titles(page).get(0));
		// The first row in newest order belongs to course 12 and opens the recorded-course page.
		assertEquals("12", open(page, 0, NormalCourseInformationActivity.class, "toinformation"));
	}

	@Test
	public void theLiveCategoryKeepsTheNewestTabThroughLoadMoreAndOpensTheRowShown() {
		// The first sub-category of group lin4 holds live courses.
		FindFragmentDetailsActivity page = category(discover(R.id.fragment_find_lin4), 0);
		page.findViewById(R.id.activity_findfragmentdetails_lin2).performClick();
		assertEquals("【直播】网络成瘾干预", titles(page).get(0));
		loadMore(page);
		List<String> shown = titles(page);
		// After load-more, 18 rows with no title repeated show that the second page was fetched in
		// the newest ordering and appended once.
		assertEquals(18, shown.size());
		assertEquals(18, shown.stream().distinct().count());
		assertEquals("【直播】心理咨询师的一天", shown.get(17));
		// The last of the 18 rows opens the live page for course 23.
		assertEquals("23", open(page, 17, LiveInformationActivity.class, "toliveinformation"));
	}

	@Test
	public void searchFromDiscoverFindsBothKindsAndEachOpensItsOwnPage() {
		MainActivity main = tab(R.id.main_tab_find);
		main.findViewById(R.id.fragment_find_search).performClick();
		SearchPage page = follow(main, SearchPage.class);
		// An empty query only shows a toast; no result area appears.
		search(page, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		search(page, "沟通");
		waitFor(() -> page.findViewById(R.id.search_find).isShown());
		// The count label shows how many results matched: one recorded course and one live course.
		assertEquals("2", ((TextView) page.findViewById(R.id.activity_searchpage_number)).getText().toString());
		ListView list = page.findViewById(R.id.activity_searchfind_listview);
		// newest first: the recorded course in its row layout, then the live one in the live row layout
		assertEquals("[青少年沟通技巧, null]", texts(list, R.id.morenew_item_title).toString());
		// The live row layout has the price view and the recorded row layout does not, so the
		// first entry is null.
		assertEquals("[null, 活动价：¥0.00]", texts(list, R.id.activity_morehot_item_price).toString());
		// Recorded rows show their price in a different view id.
		assertEquals("活动价：¥229.00", texts(list, R.id.activity_morenewpage_item_price).get(0));
		tap(list, 0);
		assertEquals(NormalCourseInformationActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals("18", page.getSharedPreferences("toinformation", Context.MODE_PRIVATE).getString("courseId", null));
		tap(list, 1);
		assertEquals(LiveInformationActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals("26", page.getSharedPreferences("toliveinformation", Context.MODE_PRIVATE).getString("courseId", null));

		// With no match, the not-found view replaces the result area.
		search(page, "量子力学");
		waitFor(() -> page.findViewById(R.id.search_notfind).isShown());
		assertFalse(page.findViewById(R.id.search_find).isShown());
	}
}
