/*
 * Sets up the collection page as two tabs with a back button, using TabsActivity.
 */
package com.evnotor.ttxl.activity;

import android.os.Bundle;
import android.view.Window;

import com.evnotor.ttxl.R;

/**
 * 我的收藏：文章和课程两个标签，布局里的两个 fragment 用 hide/show 切换，和 MyCourse 一样
 */
public class MyCollection extends TabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollection);
		// 首先显示收藏的文章
		initTabs(R.id.activity_mycollection_fanhui,
				new int[] { R.id.activity_mycollection_article, R.id.activity_mycollection_course },
				new int[] { R.id.activity_mycollection_fragment_article, R.id.activity_mycollection_fragment_course });
	}
}
