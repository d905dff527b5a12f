/*
 * Shows the installed version name, read from the package manager, and closes when the back button
 * is tapped.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.evnotor.ttxl.R;

/**
 * 关于我们：应用名称和版本号
 */
public class About extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		findViewById(R.id.activity_about_fanhui).setOnClickListener(this);
		TextView version = (TextView) findViewById(R.id.activity_about_version);
		try {
			// The lookup is for this app's own package; if it throws anyway, the stack trace is
			// printed and the version text keeps whatever the layout set.
			version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Any click closes the page, because this listener is only attached to the back button.
		finish();
	}
}
