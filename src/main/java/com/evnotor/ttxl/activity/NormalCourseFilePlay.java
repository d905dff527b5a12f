/*
 * Shows a lesson's HTML content and title in a WebView. initData reads both from the "tofile"
 * preferences, cuts the title at the first full-width "（", prepends a style header and loads the
 * result.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotor.ttxl.R;

public class NormalCourseFilePlay extends Activity implements OnClickListener{

	private WebView webView;
	private String fileHtml;
	private TextView title;
	private String lessontitle;
	private ImageView fanhui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normalcoursefileplay);

		// initView runs first because initData writes to title and webView.
		initView();
		initData();
	}

	public void initView(){
		this.webView = (WebView) this.findViewById(R.id.activity_fileplay_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		title = (TextView) findViewById(R.id.activity_fileplay_title);
		fanhui = (ImageView) findViewById(R.id.activity_fileplay_fanhui);
		fanhui.setOnClickListener(NormalCourseFilePlay.this);
	}

	public void initData(){
		fileHtml = getSharedPreferences("tofile", Activity.MODE_PRIVATE).getString("file", null);
		lessontitle = getSharedPreferences("tofile", Activity.MODE_PRIVATE).getString("title", null);
		// Example: "Intro（part 1）" becomes "Intro".
		if(lessontitle.contains("（")){
			lessontitle = lessontitle.substring(0,lessontitle.indexOf("（"));
		}
		title.setText(lessontitle);
		// The style makes images scale down to the WebView width while keeping their aspect ratio.
		// A single "%", because the string is not passed through a formatter.
		String head="<h3 style=\"text-align:center\"></h3><head><style>img{max-width:100%;height:auto; !important;}</style></head>";
		fileHtml = head+fileHtml;
		// With a null MIME type the WebView treats the data as text/html.
		webView.loadDataWithBaseURL(null, fileHtml, null, "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		//返回按钮
		case R.id.activity_fileplay_fanhui:
			this.finish();
			break;
		}
	}
}
