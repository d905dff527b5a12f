/*
 * Posts the typed phone and password to the login endpoint with xUtils HttpUtils and parses the
 * JSON reply into LoginUser with Gson. If the reply carries an error object, only its message is
 * toasted and the page stays open. Otherwise the token from data and the nested user's nickname
 * and medium avatar URL are committed to "logintoken" together with the login type, and the page
 * closes. The other buttons either close the page or open the registration or password recovery
 * page with a slide-in animation.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.LoginUser;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.message.BasicNameValuePair;

/**
 * 账号登录：成功后把 token、昵称、头像和登录方式存入 "logintoken"
 */
public class LoginPage extends Activity implements OnClickListener {
	/**
	 * Both fields are read only when login() builds the request, so the text present at the moment
	 * of the click is what gets sent.
	 */
	private EditText phone;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loginpage);
		phone = (EditText) findViewById(R.id.activity_loginpage_phone);
		password = (EditText) findViewById(R.id.activity_loginpage_password);
		findViewById(R.id.activity_loginpage_fanhui).setOnClickListener(this);
		findViewById(R.id.activity_loginpage_login).setOnClickListener(this);
		findViewById(R.id.activity_loginpage_regist).setOnClickListener(this);
		findViewById(R.id.activity_loginpage_backpassword).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_loginpage_fanhui:
			finish();
			break;
		case R.id.activity_loginpage_login:
			login();
			break;
		case R.id.activity_loginpage_regist:
			startActivity(new Intent(this, RegisteredPage.class));
			// Called right after startActivity, so the slide animation applies to this transition.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			break;
		case R.id.activity_loginpage_backpassword:
			startActivity(new Intent(this, BackPassword.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			break;
		default:
			break;
		}
	}

	/**
	 * There is no local check on the fields; empty strings are sent as they are, and the server's
	 * reply decides the outcome.
	 */
	public void login() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("phone", phone.getText().toString()));
		params.addBodyParameter(new BasicNameValuePair("password", password.getText().toString()));
		new HttpUtils().send(HttpMethod.POST, "https://www.appserver.example/mapi_v3/User/login", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoginUser bean = new Gson().fromJson(responseInfo.result, LoginUser.class);
						// The error object is checked first: its message is shown and nothing is
						// stored, so values saved by an earlier login remain.
						if (bean.getError() != null) {
							Toast.makeText(LoginPage.this, bean.getError().getMessage(), Toast.LENGTH_SHORT).show();
							return;
						}
						// The user is a LoginUser nested inside data, so the top-level nickname
						// and avatar fields of the reply go unused here.
						LoginUser user = bean.getData().getUser();
						// commit writes synchronously before finish(), so the screen that appears
						// next can read the new token straight away.
						getSharedPreferences("logintoken", Context.MODE_PRIVATE).edit()
								.putString("token", bean.getData().getToken())
								.putString("nickname", user.getNickname())
								.putString("avatarurl", user.getMediumAvatar())
								.putString("type", "账号登录").commit();
						finish();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// A network or HTTP failure shows a toast and leaves the page open, so the
						// user can try again.
						Toast.makeText(LoginPage.this, "登录接口调用失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
