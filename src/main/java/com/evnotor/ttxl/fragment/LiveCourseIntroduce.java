/*
 * Shows the description of the course whose id is stored under "courseId" in the
 * "toliveinformation" preferences. onCreateView binds the WebView, reads that id and posts a
 * request for the course. A valid response stores the course's about text in body and sends
 * message 1, whose handler adds a style header and loads the HTML into the WebView. A failed
 * request shows a toast. A reply that is not JSON, carries an error or has no course leaves the
 * WebView unchanged.
 */
package com.evnotor.ttxl.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.CourseInformationBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

public class LiveCourseIntroduce extends Fragment {
	private View view;
	private ListView listview;

	private String courseId;
	private WebView livecourseIntroduce;

	private String body;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_livecourseintroduce, null);

		initView();
		// initData must run before getCourseIntroduce, because the request sends the courseId
		// field that initData sets.
		initData();
		getCourseIntroduce();
		return view;
	}

	public void initView() {
		livecourseIntroduce = (WebView) view
				.findViewById(R.id.fragment_livecourseIntroduce_webview);
	}

	public void initData() {
		SharedPreferences preferences = getActivity()
				.getSharedPreferences("toliveinformation",
						Activity.MODE_PRIVATE);
		courseId = preferences.getString("courseId", null);
	}
	
	public void getCourseIntroduce() {
		SharedPreferences preferences = getActivity()
				.getSharedPreferences("toinformation",
						Activity.MODE_PRIVATE);
		String courseid = preferences.getString("courseId", null);

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.coursehost.example/mapi_v3/Course/getCourse", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						CourseInformationBean courseInformationBean = null;
						// The parse is wrapped because a reply that is not JSON would otherwise
						// throw out of the callback; courseInformationBean then stays null.
						try {
							courseInformationBean = gson.fromJson(
									responseInfo.result, CourseInformationBean.class);
						} catch (JsonSyntaxException e) {
							// 返回的不是JSON时按没有课程处理
						}
						// 空的返回或没有课程时没有简介可显示
						if (courseInformationBean != null
								&& courseInformationBean.error == null
								&& courseInformationBean.getCourse() != null) {
							body = courseInformationBean.getCourse().getAbout();
							// body is set before the message is sent, so the handler reads the
							// finished text when it runs on this thread's looper.
							MainHandler mainHandler = new MainHandler();
							mainHandler.obtainMessage(1).sendToTarget();
						} else {
							body = "";

						}

					}

				});

	}

	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				WebSettings webSettings = livecourseIntroduce.getSettings();
				// The style rule caps images at the WebView's width and keeps their aspect ratio,
				// so wide pictures in the about text do not overflow the page.
				String script = "<h3 style=\"text-align:center\"></h3><head><style type=\"text/css\">img{max-width:100%;height:auto!important; overflow:hidden}</style></head>";
				body = script + body;
				// With a null base url, text/html and utf-8, the combined header and body are
				// rendered as a standalone page.
				livecourseIntroduce.loadDataWithBaseURL(null, body, "text/html",
						"utf-8", null);

				break;

			}
		}

	}

}
