/*
 * Collects feedback text and an optional phone number and checks them in onClick. When they pass,
 * submitAll posts them, along with the saved login token if there is one, to the suggestion
 * service and reports the result by toast. Both fields start with preset prompt text.
 * onFocusChange clears that text on a field's first focus gain, and onClick treats an unchanged
 * prompt the same as an empty field.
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
import com.evnotor.ttxl.http.bean.SetUpBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.message.BasicNameValuePair;

public class FanKui extends Activity implements OnClickListener,OnFocusChangeListener{

	private TextView fasong;
	private ImageView fanhui;
	private EditText text;
	private EditText shouji;
	private String token;
	/**
	 * Focus-event counters, one per field. A value of 1 means the field has not yet changed focus.
	 */
	int phoneFocusCount=1,textFocusCount=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(R.layout.activity_fankui);
		initView();
		initData();
	}
	
	public void initView(){
		//发送
		fasong=(TextView)findViewById(R.id.activity_fankui_fasong);
		fasong.setOnClickListener(this);
		//返回
		fanhui=(ImageView)findViewById(R.id.activity_fankui_fanhui);
		fanhui.setOnClickListener(this);
		//反馈意见
		text=(EditText)findViewById(R.id.activity_fankui_text);
		//手机号
		shouji=(EditText)findViewById(R.id.activity_fankui_shouji);
		//设置焦点监听器
		shouji.setOnFocusChangeListener(this);
		text.setOnFocusChangeListener(this);
	}

	public void initData(){
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.activity_fankui_fanhui:
			finish();
			break;
		case R.id.activity_fankui_fasong:
			// Accepts exactly 11 digits: a 1, then a 3, 5 or 8, then nine more. For example,
			// "13812345678" passes, while "17012345678" or a 10-digit number is rejected, because
			// matches() requires the whole string to fit.
			String telRegex = "[1][358]\\d{9}";
			// The content is checked first: an unchanged prompt or an empty field stops here
			// before the phone is looked at. A phone that is the prompt, empty or a regex match
			// submits; anything else shows the error toast.
			if(text.getText().toString().equals("感谢您的反馈，我们用心倾听(必填)")){
				Toast.makeText(this, "请输入反馈的内容", Toast.LENGTH_SHORT).show();
			}else if(text.getText().toString().equals("")){
				Toast.makeText(this, "请输入反馈的内容", Toast.LENGTH_SHORT).show();
			}else if(shouji.getText().toString().equals("手机号码(可不填)")){
				submitAll();
			}else if(shouji.getText().toString().equals("")){
				submitAll();
			}else if(shouji.getText().toString().matches(telRegex)){
				submitAll();
			}else{
				Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		//反馈意见
		case R.id.activity_fankui_text:
			// Clears the field only when its first focus change is a gain, so text typed later is
			// never wiped.
			if(textFocusCount==1){
				if(hasFocus==true){
					text.setText(null);
				}
			}
			textFocusCount++;
			break;
		//手机号
		case R.id.activity_fankui_shouji:
			if(phoneFocusCount==1){
				if(hasFocus==true){
					shouji.setText(null);
				}
			}
			phoneFocusCount++;
			break;
		default:
			break;
		}
	}
	
	public void submitAll(){
		SharedPreferences sharedPreferences=getSharedPreferences("logintoken", Context.MODE_PRIVATE);
		// A missing login token is allowed. The token field is then left out of the request and
		// the feedback is sent without it.
		token=sharedPreferences.getString("token", null);
		
		RequestParams params = new RequestParams();
		if(token!=null){
			params.addBodyParameter(new BasicNameValuePair("token", token));
		}

		params.addBodyParameter(new BasicNameValuePair("type", "1" ));
		params.addBodyParameter(new BasicNameValuePair("content", text.getText().toString()));
		//填了手机号（已在onClick里校验）时一起发送
		if(!shouji.getText().toString().equals("手机号码(可不填)") && !shouji.getText().toString().equals("")){
			params.addBodyParameter(new BasicNameValuePair("phone", shouji.getText().toString()));
		}
		HttpUtils utils=new HttpUtils();
		utils.send(HttpMethod.POST, "https://www.appserver.example/mapi_v3/Suggestion/addSuggestion", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(FanKui.this, "发送接口调用失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				SetUpBean bean = null;
				// A reply that cannot be parsed leaves bean null, which is handed to onFailure so
				// it gets the same toast as a network failure.
				try {
					bean = gson.fromJson(responseInfo.result, SetUpBean.class);
				} catch (JsonSyntaxException e) {
					//回复不是JSON（如出错页面），按接口调用失败处理
				}
				if (bean == null) {
					onFailure(null, responseInfo.result);
				}else if ("200".equals(bean.getCode())) {
					Toast.makeText(FanKui.this, "发送成功，感谢您的支持", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(FanKui.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
