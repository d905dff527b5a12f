/*
 * Shows the introduction of a course's first teacher in a WebView. Loading runs as two chained
 * requests. First the course is fetched by the id from the "toinformation" preferences to find the
 * teacher id; then message 1 on MainHandler starts the user request for that id, and message 2
 * puts the returned about text into the WebView. The fields teacherId and body carry each result
 * on to the next step.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.CourseInformationBean;
import com.evnotor.ttxl.http.bean.LoginUser;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

public class TeacherIntroduce extends Fragment{
	
	private View view;
	private String courseId;
	private String teacherId;
	private String body;
	private WebView webview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_teacherintroduce, null);
		
		initView();
		initData();
		
		return view;
	}
	
	public void initView() {
		webview  = (WebView) view.findViewById(R.id.fragment_teacherintroduce_webview);
	}
	public void initData(){
		SharedPreferences s = getActivity().getSharedPreferences("toinformation", Context.MODE_PRIVATE);
		courseId  = s.getString("courseId", null);
		getTeacrIntroduce();
	}
	
	
	public void getTeacrIntroduce(){
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://www.course-service.example/mapi_v3/Course/getCourse", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if(getActivity() == null){
					return;
				}
				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
					Gson gson = new Gson();
					CourseInformationBean bean = gson.fromJson(response.result, CourseInformationBean.class);
					//课程没有老师时不加载老师介绍
					if(bean.getCourse().getTeachers().isEmpty()){
						// No further request is made in this case, so the WebView stays empty.
						return;
					}
					// Only the first listed teacher is used, even when the course has several.
					teacherId = bean.getCourse().getTeachers().get(0).getId();
					MainHandler handler = new MainHandler();
					handler.obtainMessage(1).sendToTarget();
			}
		});
		
	}
	
	//访问用户接口
	public void getTeacherInformation(){
		RequestParams params = new RequestParams();
		// teacherId was set from the course response before message 1 triggered this call.
		params.addBodyParameter(new BasicNameValuePair("userId", teacherId));
		
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://www.course-service.example/mapi_v3/User/getUserInfo", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if(getActivity() == null){
					return;
				}
				Toast.makeText(getActivity(), "获取老师的信息失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				LoginUser bean = gson.fromJson(response.result, LoginUser.class);
				// When the about text is absent, the chain ends without touching the WebView.
				if(bean.about != null){
					body  = bean.getAbout();

					MainHandler handler = new MainHandler();
					handler.obtainMessage(2).sendToTarget();
				}
				
			}
		});
	}
	
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				getTeacherInformation();
				break;
			case 2:
				//加载内容到html中
				String head = "<h3 style=\"text-align:center\"></h3>"+"<head><style type=\"text/css\">img{max-width:100%;height:auto!important; overflow:hidden}</style></head>";
				
				// Prepends a centred empty heading and a style rule that keeps images no wider
				// than the view while preserving their aspect ratio.
				body = head+body;
				// The HTML is loaded straight from the string as UTF-8, with no base URL.
				webview.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
				break;
			}
		}
	}


}
