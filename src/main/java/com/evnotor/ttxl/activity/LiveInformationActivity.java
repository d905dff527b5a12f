package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evnotor.ttxl.R;

/**
 * 直播课程页：简介、目录、老师、评价四个标签，用 hide/show 切换
 */
public class LiveInformationActivity extends Activity implements View.OnClickListener {
	private static final int[] TABS = { R.id.activity_liveinformation_tab_introduce, R.id.activity_liveinformation_tab_directory, R.id.activity_liveinformation_tab_teacher, R.id.activity_liveinformation_tab_discuss };
	private static final int[] FRAGMENTS = { R.id.activity_liveinformation_fragment_introduce, R.id.activity_liveinformation_fragment_directory, R.id.activity_liveinformation_fragment_teacher, R.id.activity_liveinformation_fragment_discuss };
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liveinformation);
		findViewById(R.id.activity_liveinformation_fanhui).setOnClickListener(this);
		FragmentManager fragmentManager = getFragmentManager();
		fragments = new Fragment[FRAGMENTS.length];
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setOnClickListener(this);
			fragments[i] = fragmentManager.findFragmentById(FRAGMENTS[i]);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_liveinformation_fanhui) {
			finish();
			return;
		}
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			findViewById(TABS[i]).setSelected(i == index);
			if (i == index) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
	}
}
