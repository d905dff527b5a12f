/*
 * Hosts the main page by passing its tab view ids and fragment ids to TabsActivity, which wires
 * the clicks and shows the first tab.
 */
package com.evnotor.ttxl;

import android.os.Bundle;
import android.view.Window;

import com.evnotor.ttxl.activity.TabsActivity;

/**
 * 主页面：底部四个标签（首页、发现、文章、我的），每个标签对应布局中的一个 fragment，用 hide/show 切换
 */
public class MainActivity extends TabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting no title must happen before setContentView adds content, or the window
		// rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// A back id of 0 tells initTabs not to wire a back button; tab i shows fragment i, so both
		// arrays must keep the same order.
		initTabs(0, new int[] { R.id.main_tab_home, R.id.main_tab_find, R.id.main_tab_art, R.id.main_tab_my },
				new int[] { R.id.main_fragment_home, R.id.main_fragment_find, R.id.main_fragment_art, R.id.main_fragment_my });
	}
}
