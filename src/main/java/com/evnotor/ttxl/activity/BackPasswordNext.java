/*
 * Runs the second step of a password reset. It reads the token that BackPassword committed under
 * "tonext" and lets the user type the password twice. A click on zuihou posts the token and both
 * entries, and the server's outcome is shown in a toast. Each field's preset text is cleared on
 * its first focus gain, as in the first step.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.GetYanZhengMa;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.message.BasicNameValuePair;

public class BackPasswordNext extends Activity implements OnFocusChangeListener, OnClickListener{

	private TextView zuihou;
	private ImageView fanhui;
	private EditText set;
	private EditText queren;
	private String token;
	private int setFocusCount=1;
	private int confirmFocusCount=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(R.layout.activity_backpasswordnext);
		initView();
	}
	
	public void initView(){
		//返回
		fanhui=(ImageView)findViewById(R.id.activity_nextbackpassword_fanhui);
		fanhui.setOnClickListener(this);
		//最终
		zuihou=(TextView)findViewById(R.id.activity_nextbackpassword_zuizhong);
		SharedPreferences preferences=getSharedPreferences("tonext", Context.MODE_PRIVATE);
		// This is null when no earlier step stored a token; toChange then puts that null into the
		// token pair as it is.
		token=preferences.getString("token", null);
		//输入密码
		set=(EditText)findViewById(R.id.activity_nextbackpassword_set);
		
		//确认密码
		queren=(EditText)findViewById(R.id.activity_nextbackpassword_queren);
		
		//监听器
		set.setOnFocusChangeListener(this);
		queren.setOnFocusChangeListener(this);
		
		// onClick has no case for this view's id, so its clicks reach the default branch and do
		// nothing.
		queren.setOnClickListener(this);
		zuihou.setOnClickListener(this);
	}

	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		//输入密码
		case R.id.activity_nextbackpassword_set:
			// Same first-event rule as in BackPassword: the text is cleared only when the first
			// focus change is a gain. The counter then keeps rising on every later gain or loss,
			// so typed input is never cleared again.
			if(setFocusCount==1){
				if(hasFocus==true){
					set.setText(null);
				}
			}
			setFocusCount++;
			break;
		//确认密码
		case R.id.activity_nextbackpassword_queren:
			if(confirmFocusCount==1){
				if(hasFocus==true){
					queren.setText(null);
				}
			}
			confirmFocusCount++;
			break;
		default:
			break;
		}
	}
	
	public void toChange(){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter(new BasicNameValuePair(
	                "token", token));
		// Both entries are sent exactly as typed; the client does not compare them or check their
		// length.
		params.addBodyParameter(new BasicNameValuePair("password",set.getText().toString()));
		params.addBodyParameter(new BasicNameValuePair("newpassword",queren.getText().toString()));
		HttpUtils utils=new HttpUtils();
		utils.send(HttpMethod.POST, "https://www.appserver.example/mapi_v3/User/passupdate", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(BackPasswordNext.this, "接口调用失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				GetYanZhengMa bean = gson.fromJson(responseInfo.result,
						GetYanZhengMa.class);
				// A null error object means success. Otherwise the message of the returned error
				// is shown.
				if (bean.error==null) {
					Toast.makeText(BackPasswordNext.this, "恭喜，密码修改成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BackPasswordNext.this, bean.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_nextbackpassword_fanhui:
			finish();
			break;
		case R.id.activity_nextbackpassword_zuizhong:
			toChange();
			break;
		default:
			break;
		}
		
	}
	

}
