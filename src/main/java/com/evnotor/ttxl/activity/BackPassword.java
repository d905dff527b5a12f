/*
 * Runs the first step of a password reset. The user enters a phone number, asks the server to text
 * a code to it, then submits the phone number and the code. onClick and onFocusChange dispatch by
 * view id. getYanZhengMan and toNext each post form fields with xUtils HttpUtils, parse the reply
 * with Gson into GetYanZhengMa and report the result by toast. When toNext succeeds, the returned
 * token is committed to the "tonext" preferences and BackPasswordNext is opened, which reads that
 * token back.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.GetYanZhengMa;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.message.BasicNameValuePair;

public class BackPassword extends Activity implements OnClickListener, OnFocusChangeListener{
	private TextView next;
	private ImageView fanhui;
	private EditText set_phone;
	private EditText set_yanzhengma;
	/**
	 * Focus-event counters, one per field. While a counter is still 1, the field has never changed
	 * focus, and that is the only time its text is cleared.
	 */
	int phoneFocusCount=1,codeFocusCount=1;

	private String token;

	private Button button;//获取验证码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(R.layout.activity_backpassword);
		initView();
	}
	
	public void initView(){
		//下一步
		next=(TextView)findViewById(R.id.activity_backpassword_next);
		next.setOnClickListener(this);
		//返回
		fanhui=(ImageView)findViewById(R.id.activity_backpassword_fanhui);
		fanhui.setOnClickListener(this);
		//手机号
		set_phone=(EditText)findViewById(R.id.activity_backpassword_phone);
		set_phone.setOnFocusChangeListener(this);
		//验证码
		set_yanzhengma=(EditText)findViewById(R.id.activity_backpassword_yanzhengma);
		set_yanzhengma.setOnFocusChangeListener(this);
		//验证码按钮
		button=(Button)findViewById(R.id.activity_backpassword_button);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.activity_backpassword_fanhui:
			finish();
			break;
		case R.id.activity_backpassword_button:
			getYanZhengMan();
			break;
		case R.id.activity_backpassword_next:
			toNext();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		//手机号
		case R.id.activity_backpassword_phone:
			// Only the first focus event clears the field, and only if it is a gain. For example,
			// a first gain clears the preset text and the count becomes 2, so later gains leave
			// typed input alone. The count also rises on losses.
			if(phoneFocusCount==1){
				if(hasFocus==true){
					set_phone.setText(null);
				}
			}
			phoneFocusCount++;
			break;
		//验证码
		case R.id.activity_backpassword_yanzhengma:
			if(codeFocusCount==1){
				if(hasFocus==true){
					set_yanzhengma.setText(null);
				}
			}
			codeFocusCount++;
			break;
		default:
			break;
		}
	}

	/**
	 * Posts sms_type and the phone field's current text as it stands, so an empty field is still
	 * posted.
	 */
	public void getYanZhengMan() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("sms_type",
				"sms_forget_password"));
		params.addBodyParameter(new BasicNameValuePair("phoneNumber",
				set_phone.getText().toString()));
		HttpUtils utils=new HttpUtils();
		utils.send(HttpMethod.POST, "http://www.appserver.example/mapi_v3/User/smsCode", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(BackPassword.this, "获取验证码接口调用失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				GetYanZhengMa bean = null;
				// A non-JSON body makes fromJson throw. Catching it leaves bean null, so the next
				// branch hands the raw body to onFailure, which shows the same toast as a network
				// failure.
				try {
					bean = gson.fromJson(responseInfo.result,
							GetYanZhengMa.class);
				} catch (JsonSyntaxException e) {
					//回复不是JSON（如出错页面），按接口调用失败处理
				}
				if (bean == null) {
					onFailure(null, responseInfo.result);
				} else if ("200".equals(bean.getCode())) {
					Toast.makeText(BackPassword.this, "验证码获取成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BackPassword.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	
	public void toNext(){
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("phone",
				set_phone.getText().toString()));
		params.addBodyParameter(new BasicNameValuePair("smsCode",
				set_yanzhengma.getText().toString()));
		HttpUtils utils=new HttpUtils();
		utils.send(HttpMethod.POST, "https://www.appserver.example/mapi_v3/User/newpassReset", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(BackPassword.this, "接口调用失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				GetYanZhengMa bean = gson.fromJson(responseInfo.result,
						GetYanZhengMa.class);
				// Success is signalled here by a null error object, not by a code value. A
				// non-null error shows its message instead.
				if (bean.error==null) {
					token=bean.getToken();
					SharedPreferences sharedPreferences=getSharedPreferences("tonext", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sharedPreferences.edit();
					editor.putString("token", token);
					// commit writes synchronously, so the token is saved before BackPasswordNext
					// starts and reads it in its initView.
					editor.commit();
					Intent intent=new Intent(BackPassword.this,BackPasswordNext.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_from_right);
				} else {
					Toast.makeText(BackPassword.this, bean.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	
}
