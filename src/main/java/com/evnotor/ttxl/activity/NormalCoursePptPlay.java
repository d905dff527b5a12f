/*
 * Shows slide images one at a time in a WebView, reading the lesson title and image URIs from the
 * "toweb" SharedPreferences, which must already hold them when the activity starts. initData
 * copies pptNumber entries, stored under the keys mediauri0, mediauri1 and so on, into allPpt.
 * toLook wraps the entry at a given index in a small HTML page. The next and previous buttons move
 * the shared position field within 0..pptNumber-1 and update the page counter. They then post a
 * message to a MainHandler, which redraws the slide at that position on the main thread.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;

import java.util.ArrayList;
import java.util.List;

public class NormalCoursePptPlay extends Activity implements OnClickListener {

	private WebView webView;
	private ImageView fanhui;
	private String lessontitle;
	private TextView title, currentPageText, pageCountText;
	private ImageView ppt_previous, ppt_next;
	private String body;
	private String mediaUri;
	/**
	 * Zero-based index of the slide on screen; the counter text always shows position + 1.
	 */
	private int position = 0;
	private List<String> allPpt = new ArrayList<>();
	/**
	 * Defaults to 0 when the key is absent, so no slide loads and both buttons only toast: next
	 * sees 0 >= -1 and previous sees position 0.
	 */
	private int pptNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_normalcoursepptplay);
		// initView must run first, because initData writes into the title and counter TextViews it
		// looks up.
		initView();
		initData();
		// 没有课件页时不显示图片
		if (pptNumber > 0) {
			toLook(position);
		}
	}

	public void initView() {
		webView = (WebView) findViewById(R.id.activity_normalcoursepptplay_webview);
		fanhui = (ImageView) findViewById(R.id.activity_pptplay_fanhui);
		fanhui.setOnClickListener(this);
		title = (TextView) findViewById(R.id.activity_pptplay_title);
		currentPageText = (TextView) findViewById(R.id.activity_pptplay_place1);
		pageCountText = (TextView) findViewById(R.id.activity_pptplay_place2);
		ppt_next = (ImageView) findViewById(R.id.activity_pptplay_next);
		ppt_next.setOnClickListener(this);
		ppt_previous = (ImageView) findViewById(R.id.activity_pptplay_top);
		ppt_previous.setOnClickListener(this);
	}

	public void initData() {
		SharedPreferences pptInfo = this.getSharedPreferences("toweb",
				Activity.MODE_PRIVATE);
		pptNumber = pptInfo.getInt("pptNumber", 0);
		lessontitle = pptInfo.getString("title", null);
		title.setText(lessontitle);
		// For example, pptNumber 3 reads mediauri0 through mediauri2, and the counter starts as
		// "1" and "/3".
		for (int i = 0; i < pptNumber; i++) {
			allPpt.add(pptInfo.getString("mediauri" + i, null));
		}
		currentPageText.setText("1");
		pageCountText.setText("/" + pptNumber);

	}

	public void toLook(int position) {
		// The style rule scales each image down to the WebView width at most and keeps its aspect
		// ratio.
		String style = "<h3 style=\"text-align:center\"></h3><head><style>img{max-width:100%;height:auto; !important;}</style></head>";
		body = "<p><img alt=\"\" src=\"" + allPpt.get(position) + "\" /></p>";
		body = style + body;
		// Loads the string as an inline HTML page in UTF-8 instead of fetching a URL, so only the
		// image src goes to the network.
		webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_pptplay_fanhui:
			finish();
			break;
		case R.id.activity_pptplay_next:
			// With pptNumber 3, position 2 is the last slide (2 >= 2), so Next only shows the
			// toast.
			if (position >= pptNumber - 1) {
				Toast.makeText(this, "已经是最后一张了", Toast.LENGTH_SHORT).show();
			} else {
				position = position + 1;
				// The counter changes at once, but the image changes only when MainHandler handles
				// message 1.
				currentPageText.setText(String.valueOf(position + 1));
				pageCountText.setText("/" + pptNumber);
				// Each click makes a new Handler bound to the calling thread's Looper, here the
				// main thread, so toLook runs on the UI thread after the click returns.
				MainHandler handler = new MainHandler();
				Message msg = handler.obtainMessage(1);
				msg.sendToTarget();
			}
			break;
		case R.id.activity_pptplay_top:
			if (position == 0) {
				Toast.makeText(this, "已经是第一张了", Toast.LENGTH_SHORT).show();
			} else {
				position = position - 1;
				currentPageText.setText(String.valueOf(position + 1));
				pageCountText.setText("/" + pptNumber);
				MainHandler handler = new MainHandler();
				Message msg = handler.obtainMessage(1);
				msg.sendToTarget();
			}
			break;
		}
	}

	/**
	 * Reads the position field when the message is handled, not when it was sent, so it always
	 * draws the latest index.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				toLook(position);
				break;
			}
		}
	}
}
