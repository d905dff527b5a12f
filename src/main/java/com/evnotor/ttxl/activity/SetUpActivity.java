/*
 * Settings screen with two on/off icons, a cache notice, links to the FanKui and About screens,
 * and logout. The toggles only flip a local boolean and swap the icon; nothing is saved, so both
 * reset whenever the activity is created. Logout reads the token from the "logintoken" preferences
 * and skips the request when none is stored. On a "200" reply it writes a null token back, so
 * later reads of that key find no login.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.SetUpBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

public class SetUpActivity extends Activity implements OnClickListener {
	private ImageView tuisong, zhibo, fanhui;
	/**
	 * is_zhibo true shows icon_off, while is_tuisong true shows icon_on.
	 */
	private boolean is_zhibo = false;
	private boolean is_tuisong = false;
	private RelativeLayout zhuxiao, fankui, about;
	private TextView huancun;
	/**
	 * Set on each tap of the zhuxiao row just before logout is called, and logout sends this
	 * value.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setup);
		initView();
	}

	public void initView() {
		huancun = (TextView) findViewById(R.id.activity_setup_huancun);
		huancun.setOnClickListener(this);
		zhuxiao = (RelativeLayout) findViewById(R.id.activity_setup_zhuxiao);
		zhuxiao.setOnClickListener(this);
		fanhui = (ImageView) findViewById(R.id.activity_setup_fanhui);
		fanhui.setOnClickListener(this);
		fankui = (RelativeLayout) findViewById(R.id.activity_setup_fankui);
		fankui.setOnClickListener(this);
		about = (RelativeLayout) findViewById(R.id.activity_setup_about);
		about.setOnClickListener(this);
		tuisong = (ImageView) findViewById(R.id.activity_setup_tuisong);
		tuisong.setOnClickListener(this);
		zhibo = (ImageView) findViewById(R.id.activity_setup_zhibo);
		zhibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_setup_fanhui:
			finish();
			break;
		case R.id.activity_setup_zhibo:
			if (!is_zhibo) {
				zhibo.setImageResource(R.drawable.icon_off);
				is_zhibo = true;
			} else {
				zhibo.setImageResource(R.drawable.icon_on);
				is_zhibo = false;
			}
			break;
		case R.id.activity_setup_tuisong:
			if (!is_tuisong) {
				tuisong.setImageResource(R.drawable.icon_on);
				is_tuisong = true;
			} else {
				tuisong.setImageResource(R.drawable.icon_off);
				is_tuisong = false;
			}
			break;
		case R.id.activity_setup_huancun:
			// The message is fixed; no cache size is measured.
			Toast.makeText(SetUpActivity.this, "您的缓存为0，无需清除",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.activity_setup_fankui:
			startActivity(new Intent(this, FanKui.class));
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_right);
			break;
		case R.id.activity_setup_about:
			startActivity(new Intent(this, About.class));
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_right);
			break;
		case R.id.activity_setup_zhuxiao:
			SharedPreferences loginPreferences = this.getSharedPreferences("logintoken",
					Activity.MODE_PRIVATE);
			// A missing key returns null, which is treated as not logged in.
			token = loginPreferences.getString("token", null);
			if (token == null) {
				Toast.makeText(SetUpActivity.this, "您还没有登录，无法注销",
						Toast.LENGTH_SHORT).show();
			} else {
				logout();
			}
			break;
		}
	}

	public void logout() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("token", token));
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"https://www.appserver.example/mapi_v3/User/logout", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(SetUpActivity.this, "注销接口访问失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						SetUpBean setupInfo = null;
						// A non-JSON body throws here and leaves setupInfo null, which the check
						// below routes to onFailure.
						try {
							setupInfo = gson.fromJson(responseInfo.result,
									SetUpBean.class);
						} catch (JsonSyntaxException e) {
							// 回复不是JSON（如出错页面），按访问失败处理
						}
						if (setupInfo == null) {
							// An empty or unreadable body shows the same toast as a network
							// failure.
							onFailure(null, responseInfo.result);
						} else if ("200".equals(setupInfo.getCode())) {
							Toast.makeText(SetUpActivity.this, "您已退出登录",
									Toast.LENGTH_SHORT).show();
							SharedPreferences loginPreferences = getSharedPreferences(
									"logintoken", Activity.MODE_PRIVATE);
							Editor edit = loginPreferences.edit();
							// Putting null for a SharedPreferences key removes it, so a later
							// getString("token", null) returns null.
							edit.putString("token", null);
							// commit writes to disk synchronously before returning.
							edit.commit();
						}

					}
				});

	}
}
