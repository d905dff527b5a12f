package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evnotor.ttxl.R;

/**
 * 我的收藏：文章和课程两个标签，布局里的两个 fragment 用 hide/show 切换，和 MyCourse 一样
 */
public class MyCollection extends Activity implements View.OnClickListener {

	private static final int[] TABS = { R.id.activity_mycollection_article, R.id.activity_mycollection_course };
	private FragmentManager fragManager;
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollection);
		findViewById(R.id.activity_mycollection_fanhui).setOnClickListener(this);
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}
		fragManager = getFragmentManager();
		fragments = new Fragment[] { fragManager.findFragmentById(R.id.activity_mycollection_fragment_article),
				fragManager.findFragmentById(R.id.activity_mycollection_fragment_course) };
		// 首先显示收藏的文章
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_mycollection_fanhui) {
			finish();
		} else {
			showTab(v.getId() == TABS[0] ? 0 : 1);
		}
	}

	private void showTab(int index) {
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == index);
		}
		fragManager.beginTransaction().hide(fragments[1 - index]).show(fragments[index]).commit();
	}
}
