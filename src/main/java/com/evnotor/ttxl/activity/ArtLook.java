/*
 * Reads the article HTML saved by the caller and shows it in a WebView; the back button closes the
 * page.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;

import com.evnotor.ttxl.R;

/**
 * 文章阅读页：文章列表和搜索页把文章写进 SharedPreferences "toartlook"（body 为文章的 HTML）后打开本页
 */
public class ArtLook extends Activity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Here the title request comes before super.onCreate; it only has to precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artlook);

		findViewById(R.id.activity_artlook_fanhui).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.activity_artlook_webview);
		// The empty default means a missing body shows a blank page instead of failing.
		String body = getSharedPreferences("toartlook", Activity.MODE_PRIVATE).getString("body", "");
		// A null base URL loads the body as inline HTML, so relative links inside it have no
		// server address to resolve against.
		webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		//返回按钮
		case R.id.activity_artlook_fanhui:
			this.finish();
			break;
		}
	}
}
