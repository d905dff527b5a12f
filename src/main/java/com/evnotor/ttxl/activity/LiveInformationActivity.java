/*
 * Sets up the live course page by handing its back button, tab ids and fragment ids to
 * TabsActivity.
 */
package com.evnotor.ttxl.activity;

import android.os.Bundle;
import android.view.Window;

import com.evnotor.ttxl.R;

/**
 * 直播课程页：简介、目录、老师、评价四个标签，用 hide/show 切换
 */
public class LiveInformationActivity extends TabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title request has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liveinformation);
		// Clicks on the back id close the page; tab i shows fragment i, so both arrays must stay
		// aligned.
		initTabs(R.id.activity_liveinformation_fanhui,
				new int[] { R.id.activity_liveinformation_tab_introduce, R.id.activity_liveinformation_tab_directory,
						R.id.activity_liveinformation_tab_teacher, R.id.activity_liveinformation_tab_discuss },
				new int[] { R.id.activity_liveinformation_fragment_introduce, R.id.activity_liveinformation_fragment_directory,
						R.id.activity_liveinformation_fragment_teacher, R.id.activity_liveinformation_fragment_discuss });
	}
}
