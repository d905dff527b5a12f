/*
 * Shows the first live course from the server in the home hot-broadcast area and opens its detail
 * screen when the picture is tapped. onCreateView inflates the item layout, finds the picture and
 * title with initView, then calls getCourse. getCourse posts start 0 and limit 1, parses the reply
 * with Gson and fills courseId, the title and the picture. onClick passes courseId to
 * LiveInformationActivity through the toliveinformation preferences before starting it.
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

/**
 * 首页热门广播第一个课程
 * 该课程为动态获取
 */
public class HotBrodcast_cource1 extends Fragment implements View.OnClickListener{

	private View view;
	/**
	 * 课程图标
	 */
	private ImageView imageview;
	/**
	 * 课程名字
	 */
	private TextView title;
	/**
	 * 课程ID
	 */
	private int courseId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.hotbroadcast_course1_item, container,
				false);
		initView();
		getCourse();
		return view;
	}

	/**
	 * 获取布局控件
	 */
	public void initView() {
		imageview = (ImageView) view
				.findViewById(R.id.hotbrodcast_course1_imageview);
		imageview.setOnClickListener(this);
		title = (TextView) view
				.findViewById(R.id.hotbrodcast_course1_title);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.hotbrodcast_course1_imageview:
			// courseId stays 0 until a successful reply sets it, so a tap before then stores "0".
			// commit writes synchronously, so the value is saved before the activity starts.
			SharedPreferences preferences = getActivity().getSharedPreferences(
					"toliveinformation", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("courseId", String.valueOf(courseId));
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
		// start 0 with limit 1 requests only the first entry of the live-course list.
		params.addBodyParameter(new BasicNameValuePair(
				"start", "0"));
		params.addBodyParameter(new BasicNameValuePair(
				"limit", "1"));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://www.lesson-portal.example/mapi_v3/Course/getAllLiveCourses",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "获取课程失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						NewestCourseBean1 bean1 = gson.fromJson(responseInfo.result,
								NewestCourseBean1.class);
						// 页面已离开（没有activity）或没有课程时直接返回
						if (getActivity() == null || bean1.getData() == null || bean1.getData().isEmpty()) {
							return;
						}
						// The guard above makes sure the list has at least one entry before get(0)
						// is called. Full-width brackets 【】 in the title become ASCII [ ]; these
						// characters have no special meaning in the regex that replaceAll takes.
						courseId = bean1.getData().get(0).getId();
						String stringtitle = bean1.getData().get(0)
								.getTitle().replaceAll("【", "[")
								.replaceAll("】", "]");
						title.setText(stringtitle);
						// BitmapUtils loads the course's large picture URL into the image view in
						// the background.
						BitmapUtils utils = new BitmapUtils(getActivity());
						utils.display(imageview, bean1.getData().get(0)
								.getLargePicture());
					}
				});
	}

	/**
	 * Returns the characters from index 7 up to, but not including, the last one, so a
	 * 12-character string yields indexes 7 to 10. A string shorter than 8 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getCustomer(String s) {
		return s.substring(7, s.length() - 1);
	}

}
