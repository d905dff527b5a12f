package com.evnotor.ttxl;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 主页面：底部四个标签（首页、发现、文章、我的），每个标签对应布局中的一个 fragment，用 hide/show 切换
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private static final int[] TABS = { R.id.main_tab_home, R.id.main_tab_find, R.id.main_tab_art, R.id.main_tab_my };
	private static final int[] FRAGMENTS = { R.id.main_fragment_home, R.id.main_fragment_find, R.id.main_fragment_art,
			R.id.main_fragment_my };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == index);
			Fragment fragment = fragmentManager.findFragmentById(FRAGMENTS[i]);
			if (i == index) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
		}
		transaction.commit();
	}
}
