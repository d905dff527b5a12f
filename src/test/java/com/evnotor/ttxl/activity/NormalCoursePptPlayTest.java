/*
 * Opens the slide lesson screen and the document lesson screen under Robolectric. Each screen
 * starts from the preference file it reads, "toweb" or "tofile". The tests then check the titles,
 * the HTML loaded into each WebView, the slide counter and the edge toasts, plus what an empty
 * slide lesson shows.
 */
package com.evnotor.ttxl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnotor.ttxl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The PPT lesson and the document lesson, started as the lesson list starts them. */
@RunWith(RobolectricTestRunner.class)
public class NormalCoursePptPlayTest {

	private static final String PAGE = "http://www.coursehost.example/img/ppt103-";

	/**
	 * A slide lesson stores each URL as "mediauri" plus its index, and the count as pptNumber.
	 * With three pages that gives mediauri0 to mediauri2 and pptNumber 3. The document screen gets
	 * its HTML under "file" instead.
	 */
	private static <T extends Activity> T open(Class<T> screen, String prefs, String title, String... values) {
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).edit()
				.putString("title", title);
		if (screen == NormalCoursePptPlay.class) {
			for (int i = 0; i < values.length; i++) {
				e.putString("mediauri" + i, values[i]);
			}
			e.putInt("pptNumber", values.length);
		} else {
			e.putString("file", values[0]);
		}
		e.commit();
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static String page(Activity a, int web) {
		// Idles the main looper first, so any page load that a click posted has reached the
		// WebView before the last loaded data is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((WebView) a.findViewById(web)).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id, String counter, String toast) {
		// Clears earlier toasts, so a null expectation means that this click showed no toast at
		// all.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// The place1 text is the current page number, counted from 1.
		assertEquals(counter, text(a, R.id.activity_pptplay_place1));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesThroughThePptLesson() {
		NormalCoursePptPlay a = open(NormalCoursePptPlay.class, "toweb", "课件精讲", PAGE + "1.png", PAGE + "2.png",
				PAGE + "3.png");
		assertEquals("课件精讲", text(a, R.id.activity_pptplay_title));
		assertEquals("/3", text(a, R.id.activity_pptplay_place2));
		assertTrue(page(a, R.id.activity_normalcoursepptplay_webview).contains("src=\"" + PAGE + "1.png\""));
		assertTrue(page(a, R.id.activity_normalcoursepptplay_webview).contains("img{max-width:100%;"));
		// At page 1, going back keeps the counter at 1 and shows the first-page toast. At page 3,
		// going forward keeps it at 3 and shows the last-page toast.
		click(a, R.id.activity_pptplay_top, "1", "已经是第一张了");
		click(a, R.id.activity_pptplay_next, "2", null);
		assertTrue(page(a, R.id.activity_normalcoursepptplay_webview).contains(PAGE + "2.png"));
		click(a, R.id.activity_pptplay_next, "3", null);
		click(a, R.id.activity_pptplay_next, "3", "已经是最后一张了");
		assertTrue(page(a, R.id.activity_normalcoursepptplay_webview).contains(PAGE + "3.png"));
		click(a, R.id.activity_pptplay_top, "2", null);
		assertTrue(page(a, R.id.activity_normalcoursepptplay_webview).contains(PAGE + "2.png"));
		assertEquals("/3", text(a, R.id.activity_pptplay_place2));

		NormalCoursePptPlay empty = open(NormalCoursePptPlay.class, "toweb", "没有页的课件");
		assertEquals("/0", text(empty, R.id.activity_pptplay_place2));
		// With no pages the total shows "/0". Going forward still shows "1" with the last-page
		// toast.
		click(empty, R.id.activity_pptplay_next, "1", "已经是最后一张了");
	}

	@Test
	public void readsTheDocumentLesson() {
		String html = "<h3>讲义：核心概念（阅读材料）</h3><p>本课时讲解核心概念的要点。</p>";
		NormalCourseFilePlay a = open(NormalCourseFilePlay.class, "tofile", "讲义：核心概念（阅读材料）", html);
		// The displayed title stops before the full-width parenthesised part of the stored title.
		assertEquals("讲义：核心概念", text(a, R.id.activity_fileplay_title));
		// The loaded page ends with the stored HTML unchanged, after a prefix that holds the img
		// max-width style rule.
		assertTrue(page(a, R.id.activity_fileplay_webview).endsWith(html));
		assertTrue(page(a, R.id.activity_fileplay_webview).contains("img{max-width:100%;"));
		a.findViewById(R.id.activity_fileplay_fanhui).performClick();
		assertTrue(a.isFinishing());
	}
}
