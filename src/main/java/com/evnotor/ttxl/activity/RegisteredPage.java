/*
 * Registration screen: the user enters a phone number, requests an SMS code, then enters the code
 * and a password and submits. getVerificationCode posts the phone number and reports the reply's
 * code field with a toast. goRegister posts phone, code and password, and opens LoginPage when the
 * reply carries no error object. Submitting needs the terms checkbox ticked and a password of at
 * least 6 characters, and tapping the terms text opens RegisteredPage2. The three focus counters
 * make each input clear its text the first time it gains focus.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.RegisterBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

public class RegisteredPage extends Activity implements OnClickListener,
		OnFocusChangeListener {

	/**
	 * Separators for building a query URL of the form path?a=1&b=2.
	 */
	public static final String EQUAL_SIGN = "=";
	public static final String PARAMETERS_SEPARATOR = "&";
	public static final String PATHS_SEPARATOR = "/";
	public static final String URL_AND_PARA_SEPARATOR = "?";
	private ImageView fanhui;
	private TextView zhuce;
	private Button button_yanzhengma;
	private EditText set_yanzhengma, set_phonenumber, set_password;
	/**
	 * Each counter starts at 1 and becomes 2 on its field's first focus, so that field is cleared
	 * only once per activity instance.
	 */
	public int codeFocusCount = 1;
	public int phoneFocusCount = 1;
	public int passwordFocusCount = 1;
	private CheckBox checkbox;
	private TextView service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registeredpage);
		initView();
	}

	public void initView() {
		checkbox = (CheckBox) findViewById(R.id.activity_registpage_checkbox);
		service = (TextView) findViewById(R.id.activity_registpage_service);
		service.setOnClickListener(this);
		fanhui = (ImageView) findViewById(R.id.activity_registerd_fanhui);
		fanhui.setOnClickListener(this);
		set_yanzhengma = (EditText) findViewById(R.id.registerd_set_yanzhengma);
		set_phonenumber = (EditText) findViewById(R.id.registerd_set_phonenumber);
		set_password = (EditText) findViewById(R.id.registerd_set_password);
		set_yanzhengma.setOnFocusChangeListener(this);
		set_phonenumber.setOnFocusChangeListener(this);
		set_password.setOnFocusChangeListener(this);
		button_yanzhengma = (Button) findViewById(R.id.registerd__button_yanzhengma);
		button_yanzhengma.setOnClickListener(this);
		zhuce = (TextView) findViewById(R.id.registered_zhuce);
		zhuce.setOnClickListener(this);
		set_yanzhengma.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_registerd_fanhui:
			finish();
			break;
		case R.id.registerd__button_yanzhengma:
			getVerificationCode();
			break;
		case R.id.registered_zhuce:
			if (checkbox.isChecked()) {
				// Only the password length is checked here: "12345" gets the toast and "123456"
				// goes on, while the phone and code fields reach the server unchecked.
				if (set_password.getText().toString().length() < 6) {
					Toast.makeText(RegisteredPage.this, "密码长度不能小于6位",
							Toast.LENGTH_SHORT).show();
				} else {
					goRegister();
				}

			} else {
				Toast.makeText(RegisteredPage.this, "同意晨星条款后才可注册",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.activity_registpage_service:
			// Opens the web page in RegisteredPage2, sliding in from the right.
			Intent intent = new Intent(RegisteredPage.this,
					RegisteredPage2.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_right);
			break;
		}
	}

	public void getVerificationCode() {
		RequestParams params = new RequestParams();
		// Sends the phone field's text as it is, empty text included, and leaves validation to the
		// server.
		params.addBodyParameter(new BasicNameValuePair("phoneNumber",
				set_phonenumber.getText().toString()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://www.appserver.example/mapi_v3/User/smsCode", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(RegisteredPage.this, "发送请求失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("请求验证码的返回");
						System.out.println(responseInfo.result);
						System.out.println("请求验证码的返回");
						Gson gson = new Gson();
						RegisterBean bean = null;
						// Parsing inside the try lets a non-JSON body fall through to the null
						// check below instead of throwing out of the callback.
						try {
							bean = gson.fromJson(
									responseInfo.result, RegisterBean.class);
						} catch (JsonSyntaxException e) {
							// 回复不是JSON（如出错页面），按请求失败处理
						}
						if (bean == null) {
							// Reuses the failure path, so an unreadable body shows the same
							// network-failure toast; error is null here and onFailure does not
							// read it.
							onFailure(null, responseInfo.result);
						} else if ("200".equals(bean.getCode())) {
							Toast.makeText(RegisteredPage.this, "验证码获取成功，请等待",
									Toast.LENGTH_SHORT).show();
						} else if ("201".equals(bean.getCode())) {
							Toast.makeText(RegisteredPage.this,
									bean.getMsg(),
									Toast.LENGTH_SHORT).show();

						}

					}
				});
	}

	public void goRegister() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("phone", set_phonenumber
				.getText().toString()));
		params.addBodyParameter(new BasicNameValuePair("smsCode",
				set_yanzhengma.getText().toString()));
		params.addBodyParameter(new BasicNameValuePair("password",
				set_password.getText().toString()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.appserver.example/mapi_v3/User/newRegist", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(RegisteredPage.this, "注册失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("注册信息");
						System.out.println(responseInfo.result);
						System.out.println("注册信息");
						Gson gson = new Gson();
						RegisterBean bean = gson.fromJson(responseInfo.result,
								RegisterBean.class);
						// Success is judged by whether the reply has an error object, not by a
						// code field as in getVerificationCode.
						if (bean.error != null) {
							Toast.makeText(RegisteredPage.this,
									bean.getError().getMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(RegisteredPage.this, "恭喜，注册成功",
									Toast.LENGTH_SHORT).show();
							// Opens LoginPage without finishing this activity, so the registration
							// screen stays on the back stack.
							Intent intent = new Intent(RegisteredPage.this,
									LoginPage.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_left,
									R.anim.out_from_left);
						}

					}
				});
	}

	public boolean isSet = true;
	public long time_number;

	/**
	 * onTick stores the remaining milliseconds in time_number, and onFinish sets isSet back to
	 * true.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			isSet = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			time_number = millisUntilFinished;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.registerd_set_phonenumber:
			// Losing focus never clears the field, and the counter limits clearing to the first
			// gain, so text typed before a later tap is kept.
			if (hasFocus && phoneFocusCount == 1) {
				set_phonenumber.setText(null);
				phoneFocusCount++;
			}
			break;
		case R.id.registerd_set_yanzhengma:
			if (hasFocus && codeFocusCount == 1) {
				set_yanzhengma.setText(null);
				codeFocusCount++;
			}
			break;
		case R.id.registerd_set_password:
			if (hasFocus && passwordFocusCount == 1) {
				set_password.setText(null);
				passwordFocusCount++;
			}
			break;
		}

	}
}
