/*
 * Builds the course page only after the server has answered a request for the course whose id is
 * stored in the "toinformation" preferences. The course's categoryId is committed to
 * "getCategoryId" before the layout is inflated. It is null when the request fails or the reply
 * carries an error. Because of this, code that reads that key while the layout's fragments are
 * being created sees this course's value and not an earlier one. Until the reply arrives, the
 * activity has no content view.
 */
package com.evnotor.ttxl.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.CourseInformationBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

/**
 * 课程页：简介、目录、老师、评价、精彩推荐五个标签，用 hide/show 切换
 */
public class NormalCourseInformationActivity extends TabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 精彩推荐按课程所属专业推荐：先取课程的 categoryId 写入 "getCategoryId"，再建页面
		RequestParams params = new RequestParams();
		// If no courseId is stored, the default null is sent as the parameter value.
		params.addBodyParameter(new BasicNameValuePair("courseId", getSharedPreferences("toinformation", Context.MODE_PRIVATE).getString("courseId", null)));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.courses.example/mapi_v3/Course/getCourse", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request still builds the page, with no category.
				initView(null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CourseInformationBean bean = new Gson().fromJson(responseInfo.result, CourseInformationBean.class);
				// If the reply has an error, null is passed; otherwise the course's categoryId is
				// passed as it is.
				initView(bean.getError() == null ? bean.getCourse().getCategoryId() : null);
			}
		});
	}

	private void initView(String categoryId) {
		// The reply can arrive after the user has left; a finishing activity neither inflates
		// views nor writes preferences, so the previous stored value stays.
		if (isFinishing()) {
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences("getCategoryId", Context.MODE_PRIVATE).edit();
		// Putting null is the same as removing the key, so readers then get their own default
		// value.
		editor.putString("categoryId", categoryId);
		// commit finishes the write before setContentView creates the fragments.
		editor.commit();
		setContentView(R.layout.activity_normalcourseinformation);
		// Five tabs; entry i of the tab array matches entry i of the fragment array.
		initTabs(R.id.activity_normalcourseinformation_fanhui,
				new int[] { R.id.activity_normalcourseinformation_tab_introduce, R.id.activity_normalcourseinformation_tab_directory,
						R.id.activity_normalcourseinformation_tab_teacher, R.id.activity_normalcourseinformation_tab_discuss,
						R.id.activity_normalcourseinformation_tab_recommendation },
				new int[] { R.id.activity_normalcourseinformation_fragment_introduce, R.id.activity_normalcourseinformation_fragment_directory,
						R.id.activity_normalcourseinformation_fragment_teacher, R.id.activity_normalcourseinformation_fragment_discuss,
						R.id.activity_normalcourseinformation_fragment_recommendation });
	}
}
