/*
 * Shows the terms web page. A spinning image plays while the WebView stays hidden, and when the
 * page finishes loading the animation is cleared and the WebView takes its place. The view with id
 * activity_registerd2_fanhui closes the screen.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evnotor.ttxl.R;

public class RegisteredPage2 extends Activity implements OnClickListener {
	private ImageView fanhui;
	private WebView webview;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registeredpage2);
		iv = (ImageView) findViewById(R.id.activity_registpage2_anim);
		webview = (WebView) findViewById(R.id.activity_registpage2_webview);
		fanhui = (ImageView) findViewById(R.id.activity_registerd2_fanhui);
		fanhui.setOnClickListener(this);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		// A linear interpolator keeps the animation at a constant rate instead of easing in and
		// out.
		operatingAnim.setInterpolator(new LinearInterpolator());
		iv.setAnimation(operatingAnim);
		iv.startAnimation(operatingAnim);
		// Kept hidden until onPageFinished, so a half-loaded page is never shown.
		webview.setVisibility(View.GONE);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				iv.clearAnimation();
				iv.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				
			}
			
		});
		webview.loadUrl("http://www.appserver.example/appterms");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_registerd2_fanhui:
			finish();
			break;
		}
	}

}
