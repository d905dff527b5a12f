/*
 * Exercises the Articles tab of MainActivity and the search page opened from it, and holds the
 * static helpers the other fragment tests import. Activities are built with Robolectric. A page
 * the code starts is caught from the shadow's next-started intent and then built from that same
 * intent, so its extras reach it. List contents are read by calling the adapter's getView for
 * every position rather than through on-screen children, so rows off screen are counted too.
 */
package com.evnotor.ttxl.fragment;

import static com.evnotor.ttxl.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ttxl.MainActivity;
import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.ArtLook;
import com.evnotor.ttxl.activity.SearchPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArtFragmentTest {

	/** MainActivity with the given bottom tab clicked. */
	static MainActivity tab(int id) {
		// setup runs create, start and resume, so the bottom tabs exist and are clickable before
		// the click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(id).performClick();
		return main;
	}

	/** Starts the activity the given one asked for, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so two pages started in a row are
		// followed by two calls in the same order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The text of view id in each row the list's adapter draws. */
	static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each call passes a null convertView, so every row is freshly inflated. A row whose
			// layout lacks the id contributes null; the search list mixes layouts, so nulls mark
			// rows of the other kind.
			TextView v = list.getAdapter().getView(i, null, list).findViewById(id);
			out.add(v == null ? null : v.getText().toString());
		}
		return out;
	}

	static void tap(ListView list, int position) {
		// Clicks with the adapter's own view for that position and an id of 0; the page's item
		// listener is expected to use the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** Types the query and taps the search button. */
	static void search(SearchPage page, String query) {
		((EditText) page.findViewById(R.id.activity_search_edittext)).setText(query);
		page.findViewById(R.id.activity_imageview_search).performClick();
	}

	static String articleShown(ArtLook look) {
		// The article page hands its HTML to loadDataWithBaseURL, so the content shown is the data
		// of that last call.
		return shadowOf((android.webkit.WebView) look.findViewById(R.id.activity_artlook_webview))
				.getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theFourCategoriesSwitchListsAndAnArticleOpensInArtLook() {
		MainActivity main = tab(R.id.main_tab_art);
		int[] tabs = { R.id.fragment_art_tv_jingpin, R.id.fragment_art_tv_kaoshi, R.id.fragment_art_tv_xueshu,
				R.id.fragment_art_tv_xinliweiji };
		int[] lists = { R.id.fragment_artfragmentall_listview, R.id.fragment_artfragmentadministration_listview,
				R.id.artfragment_xueshu_listview, R.id.artfragment_xinliweiji_listview };
		String[] newest = { "睡不着的夜晚怎么办", "三级考试复习计划", "团体辅导效果评估", "灾后心理援助要点" };
		for (int i = 0; i < 4; i++) {
			main.findViewById(tabs[i]).performClick();
			ListView list = main.findViewById(lists[i]);
			// Each category loads over the network after its tab is clicked, so this waits until
			// the adapter is set and the list is visible.
			waitFor(() -> list.getAdapter() != null && list.isShown());
			// Exactly the selected category's list is shown and the other three are hidden.
			for (int other : lists) {
				assertEquals(other == lists[i], main.findViewById(other).isShown());
			}
			// The first category draws rows in the featured layout; the other three use the exam
			// layout, so their titles sit in a different view id.
			int title = i == 0 ? R.id.artfragment_jingpin_title : R.id.artfragment_kaoshi_title;
			assertEquals(newest[i], texts(list, title).get(0));
			// The featured category holds 5 articles and each other category 4.
			assertEquals(i == 0 ? 5 : 4, list.getAdapter().getCount());
		}
		main.findViewById(R.id.fragment_art_tv_kaoshi).performClick();
		// Row 1 of the exam category is expected to open the article whose HTML starts with that
		// title as an h2 heading.
		tap(main.findViewById(R.id.fragment_artfragmentadministration_listview), 1);
		assertTrue(articleShown(follow(main, ArtLook.class)).startsWith("<h2>咨询技能案例题解析</h2>"));
	}

	@Test
	public void searchFromTheArticlesTabListsArticlesThatOpenInArtLook() {
		MainActivity main = tab(R.id.main_tab_art);
		main.findViewById(R.id.fragment_art_search).performClick();
		SearchPage page = follow(main, SearchPage.class);
		// Waits for the article-search hint, which the search page sets once it has been built for
		// articles.
		waitFor(() -> "请输入您要搜索的文章".equals(String.valueOf(
				((EditText) page.findViewById(R.id.activity_search_edittext)).getHint())));
		search(page, "心理");
		ListView list = page.findViewById(R.id.activity_searchfind_listview);
		waitFor(() -> page.findViewById(R.id.search_find).isShown());
		// newest first: an "acc" and an "exam" article in the exam row layout, a "news" one in the featured one
		assertEquals("[灾后心理援助要点, 心理测量学高频考点, null]", texts(list, R.id.artfragment_kaoshi_title).toString());
		assertEquals("心理咨询常见误区", texts(list, R.id.artfragment_jingpin_title).get(2));
		// Row 1 is the exam-layout "心理测量学高频考点", which should open in ArtLook with its own title.
		tap(list, 1);
		assertTrue(articleShown(follow(page, ArtLook.class)).startsWith("<h2>心理测量学高频考点</h2>"));
	}
}
