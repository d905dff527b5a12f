/*
 * Base for tabbed pages. initTabs records the tab view ids, finds one fragment per tab in the
 * layout and registers this activity as the click listener. A click on a tab shows that tab's
 * fragment and hides all the others in one transaction, and marks only that tab as selected. Any
 * other registered click closes the page. Subclasses must call initTabs after setContentView,
 * because it looks up views.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

/**
 * 标签页：布局中每个标签对应一个 fragment，用 hide/show 切换，和 MyCourse 一样
 */
public abstract class TabsActivity extends Activity implements View.OnClickListener {
	/**
	 * tabs[i] and fragments[i] belong together by index.
	 */
	private int[] tabs;
	private Fragment[] fragments;

	/**
	 * 在 setContentView 之后调用：返回按钮（没有时为 0）、各个标签和它们的 fragment，先显示第一个
	 */
	protected void initTabs(int back, int[] tabs, int[] fragmentIds) {
		this.tabs = tabs;
		if (back != 0) {
			findViewById(back).setOnClickListener(this);
		}
		// The array is sized from fragmentIds but filled by looping over tabs, so fragmentIds
		// needs at least as many entries as tabs.
		fragments = new Fragment[fragmentIds.length];
		for (int i = 0; i < tabs.length; i++) {
			findViewById(tabs[i]).setOnClickListener(this);
			fragments[i] = getFragmentManager().findFragmentById(fragmentIds[i]);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		// Only ids found in tabs select a tab; the back button, the only other view wired here,
		// falls through to finish().
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v.getId()) {
				showTab(i);
				return;
			}
		}
		// 返回按钮
		finish();
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			// Example: showTab(2) with four tabs selects only tab 2, shows fragment 2, hides 0, 1
			// and 3, and commits once.
			findViewById(tabs[i]).setSelected(i == index);
			if (i == index) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
	}
}
