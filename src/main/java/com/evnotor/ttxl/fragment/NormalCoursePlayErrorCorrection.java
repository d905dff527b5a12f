/*
 * Lets a logged-in user submit a correction report for the course whose id a course card stored in
 * the toinformation preferences. onCreateView inflates the form, binds the text box and submit
 * button, and reads courseId once. Each tap reads the login token from the logintoken preferences.
 * Without a token it opens LoginPage; with empty text it shows a hint; otherwise toSubmit posts
 * the text, token, course id and type 2 to the suggestion endpoint. The reply is parsed as
 * DiscussSubmitBean, whose error field decides between a thank-you toast and the server's message.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.LoginPage;
import com.evnotor.ttxl.http.bean.DiscussSubmitBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

/**
 * 课时纠错
 */
public class NormalCoursePlayErrorCorrection extends Fragment implements View.OnClickListener{
	private View view;
	//课时纠错文本框
	private EditText edittext;
	//课时纠错提交
	private Button button;
	//token
	private String token;
	//课程id
	private String courseId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout_ attributes on the layout's root are not applied
		// against a container.
		view = inflater.inflate(R.layout.fragment_normalcourseplayerrorcorrection, null);
		initView();
		// courseId is read once here, so an id stored later by a course card is not seen until
		// this view is created again.
		initData();
		return view;
	}

	/**
	 * 初始化控组件
	 */
	public void initView() {
		//课时纠错文本框
		edittext = (EditText) view.findViewById(R.id.fragment_errorcorrect_edittext);
		//课时纠错提交按钮
		button = (Button) view.findViewById(R.id.fragment_errorcorrect_button);
		button.setOnClickListener(this);
	}
	
	public void initData(){
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("toinformation", Context.MODE_PRIVATE);
		// If no card has stored an id yet, courseId is null.
		courseId = sharedPreferences.getString("courseId",null);
	}
	/**
	 * 监听器
	 */
	@Override
	public void onClick(View v) {
		// The token is read on every tap, so a login completed on LoginPage takes effect without
		// recreating this fragment.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", null);
		switch(v.getId()){
		case R.id.fragment_errorcorrect_button:
			// Only a missing token sends the user to log in; any stored string, even an empty one,
			// counts as logged in.
			if (token == null) {
				//跳转登录
				Intent intent = new Intent(getActivity(), LoginPage.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}else{
				// Only exactly empty text is refused; text of spaces alone passes and is sent.
				if(edittext.getText().toString().equals("")){
					Toast.makeText(getActivity(), "您还没有输入纠错内容", Toast.LENGTH_SHORT).show();
				}else{
					toSubmit();
				}
			}
		}
	}
	
	/**
	 * 课时纠错提交
	 */
	public void toSubmit(){
		// type 2 is sent as the kind of correction. The other fields come from the text box, the
		// token read in onClick and the courseId read in initData.
		RequestParams params = new RequestParams();
		//纠错类型
		params.addBodyParameter(new BasicNameValuePair("type","2"));
		//纠错内容
		params.addBodyParameter(new BasicNameValuePair("content",edittext.getText().toString()));
		//token
		params.addBodyParameter(new BasicNameValuePair("token", token));
		//课程id
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		HttpUtils httpUtils = new HttpUtils();
		// send returns at once; the reply is handled below, possibly after the user has left this
		// screen.
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://www.course-service.example/mapi_v3/Suggestion/addSuggestion", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				// The callback may arrive after detach, when getActivity() is null; then nothing is shown.
				if(getActivity() == null){
					return;
				}
				Toast.makeText(getActivity(), "课时评价接口调用失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(getActivity() == null){
					return;
				}
				Gson gson = new Gson();
				DiscussSubmitBean bean = gson.fromJson(responseInfo.result, DiscussSubmitBean.class);
				// An absent error object counts as success; otherwise the server's message is
				// shown unchanged.
				if(bean.getError() == null){
					Toast.makeText(getActivity(), "纠错成功，感谢您的宝贵意见", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), bean.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
