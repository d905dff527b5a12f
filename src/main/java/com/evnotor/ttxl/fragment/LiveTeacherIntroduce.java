/*
 * Shows the introduction of a course's first teacher in a WebView, using two chained requests.
 * getTeacrIntroduce posts the stored course id, keeps the first teacher's id and sends handler
 * message 1. That message starts getTeacherInformation, which fetches the teacher's profile and
 * keeps its about text in body before sending message 2. Message 2 prepends a style block and
 * loads the HTML. If the teacher list is empty or about is null, nothing is loaded.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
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

/**
 * 直播中的老师介绍页面
 **/
public class LiveTeacherIntroduce extends Fragment {

	private WebView webview;
	private View view;
	/**
	 * Profile HTML from the about field, with the style prefix added when message 2 is handled.
	 */
	private String body;
	private String courseId;     // 课程的id
	/**
	 * Set by the course request and read by the profile request, so getTeacherInformation runs
	 * only after message 1.
	 */
	private  String teacherId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_teacherintroduce, null);
		initView();
		initData();
		return view;
	}

	// 初始化试图
	public void initView() {
		webview = (WebView) view.findViewById(R.id.fragment_teacherintroduce_webview);
	}

	public void initData()
	{
		SharedPreferences sp = getActivity().getSharedPreferences("toliveinformation", getActivity().MODE_PRIVATE);
		courseId = sp.getString("courseId", null);
		getTeacrIntroduce();
	}
	
	// 1：取得老师id后请求老师信息；2：显示老师简介
		private class MainHandler extends Handler
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					getTeacherInformation();
					break;
				case 2:
					// The style limits images to the view's width with automatic height, so wide
					// pictures scale down instead of overflowing.
					String start = "<h3 style=\"text-align:center\"></h3><head><style type=\"text/css\">img{max-width:100%;height:auto!important; overflow:hidden}</style></head>";
					body = start+body;
					// No base URL or history URL is given; the string is loaded as UTF-8 HTML.
					webview.loadDataWithBaseURL(null, body, "text/html","utf-8", null);
					break;
				}
			}
		}
	
	// 获取老师简介的接口
	public void getTeacrIntroduce()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "https://www.psycourse.example/mapi_v3/Course/getCourse", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				if(getActivity() == null)
				{
					return;
				}
				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				CourseInformationBean courseInformationBean = gson.fromJson(response.result, CourseInformationBean.class);
				// Only the first teacher is used; with an empty teachers list no introduction is
				// loaded.
				if(courseInformationBean.getCourse().getTeachers().isEmpty())
				{
					return;
				}
				teacherId = courseInformationBean.getCourse().getTeachers().get(0).getId();
				new MainHandler().obtainMessage(1).sendToTarget();
			}
		});
	}
	
	// 获取老师具体的信息
	public void getTeacherInformation()
	{
		RequestParams params = new RequestParams();
		// userId is the first teacher's id taken from the course response.
		params.addBodyParameter(new BasicNameValuePair("userId", teacherId));
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "https://www.psycourse.example/mapi_v3/User/getUserInfo", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				if(getActivity() == null)
				{
					return;
				}
				Toast.makeText(getActivity(), "获取老师的信息失败", Toast.LENGTH_SHORT).show();			
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				LoginUser loginuser = gson.fromJson(response.result, LoginUser.class);
				// A null about leaves the WebView empty, and no message 2 is sent.
				if(loginuser.about!=null)
				{
					body = loginuser.getAbout();
					new MainHandler().obtainMessage(2).sendToTarget();
				}	
			}
		});
	}

}
