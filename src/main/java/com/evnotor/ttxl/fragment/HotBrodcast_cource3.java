/*
 * Shows one live course as a clickable banner. When the view is built it posts a request for a
 * single course at list position 2, then sets the title and loads the course's large picture into
 * the image. Tapping the image stores the course id and an origin marker in the
 * "toliveinformation" preferences and opens LiveInformationActivity. courseId is shared between
 * the response callback and the click handler, and stays 0 until a response with at least one
 * course arrives.
 */
package com.evnotor.ttxl.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.LiveInformationActivity;
import com.evnotor.ttxl.http.bean.NewestCourseBean1;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

public class HotBrodcast_cource3 extends Fragment implements View.OnClickListener {

	private View view;
	private ImageView imageview;
	private TextView title;
	private TextView time;
	private int courseId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hotbroadcast_course3_item, container,
				false);

		// initView must run before getCourse, because the success callback writes into title and
		// imageview.
		initView();
		getCourse();
		return view;
	}

	public void initView() {
		imageview = (ImageView) view
				.findViewById(R.id.hotbrodcast_course3_imageview);
		imageview.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.hotbrodcast_course3_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotbrodcast_course3_imageview:
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("toliveinformation",
							Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("where", "MainActivity");
			editor.putString("courseId", String.valueOf(courseId));
			// commit writes synchronously, so both values are stored before the next activity
			// starts and reads them.
			editor.commit();
			Intent intent = new Intent(getActivity(),
					LiveInformationActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_right);
			break;

		default:
			break;
		}
	}

	public void getCourse() {
		RequestParams params = new RequestParams();
		// Asks for one course (limit 1) starting at position 2; HotBrodcast_cource4 asks for
		// position 3, so each banner shows a different course.
		params.addBodyParameter(new BasicNameValuePair("start", "2"));
		params.addBodyParameter(new BasicNameValuePair("limit", "1"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.coursehost.example/mapi_v3/Course/getAllLiveCourses", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The callback can arrive after the fragment has left its activity;
						// without this check the Toast would have no context to show in.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "获取课程失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						NewestCourseBean1 newestCourseBean1 = gson.fromJson(
								responseInfo.result, NewestCourseBean1.class);
						// 页面已离开（没有activity）或没有课程时直接返回
						if (getActivity() == null || newestCourseBean1.getData() == null || newestCourseBean1.getData().isEmpty()) {
							return;
						}

						// The id is stored before the title and picture are set, so a tap after
						// this point opens the course just received.
						courseId = newestCourseBean1.getData().get(0).getId();

						// Full-width brackets become ASCII ones, so "【A】B" is shown as "[A]B".
						String stringtitle = newestCourseBean1.getData().get(0)
								.getTitle().replaceAll("【", "[")
								.replaceAll("】", "]");
						title.setText(stringtitle);

						BitmapUtils bitmapUtils = new BitmapUtils(
								getActivity());

						bitmapUtils.display(imageview, newestCourseBean1
								.getData().get(0).getLargePicture());

					}

				});

	}

	public String getCustomer(String url) {
		return url.substring(7, url.length() - 1);
	}
}
