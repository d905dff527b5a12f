/*
 * Shows the signed-in user's finished courses in a list and opens a course's detail screen when a
 * row is tapped. On each resume the stored login token is read, and if one exists a single POST
 * fetches the courses. The callback parses the JSON with Gson into MyCourse and copies each
 * course's fields into parallel lists that share one index. It then posts a message to
 * MainHandler, which installs the adapter and the click listener. Both read those lists by row
 * position, and a "not_login" error clears the stored token.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.LiveInformationActivity;
import com.evnotor.ttxl.activity.NormalCourseInformationActivity;
import com.evnotor.ttxl.http.bean.MyCourse;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyCourseHaveLearningFinished extends Fragment {

	/**
	 * Root layout kept so initView can look up the list inside it after inflation.
	 */
	private View view;
	private ListView listview;
	/**
	 * Parallel lists: entry i of each one belongs to the i-th course of the last successful
	 * response, and all ten are refilled together.
	 */
	private List<String> allTitle = new ArrayList<String>();
	private List<String> allPrice = new ArrayList<String>();
	private List<String> allOrignPrice = new ArrayList<String>();
	private List<String> allAuthor = new ArrayList<String>();
	private List<String> allLessonNumber = new ArrayList<String>();
	private List<String> allStudentNumber = new ArrayList<String>();
	private List<String> allUri = new ArrayList<String>();
	private List<String> allId = new ArrayList<String>();
	private List<String> allStatus = new ArrayList<String>();
	private List<String> allType = new ArrayList<String>();
	/**
	 * Only assigned in onSuccess; with 3 courses returned it becomes 3 and the adapter shows 3
	 * rows.
	 */
	private int number;// item数量

	/**
	 * Read from the "logintoken" preferences in initData and sent as a POST body parameter.
	 */
	private String token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_havelearningfinished, null);
		// Must run after view is assigned, since initView searches that view.
		initView();
		return view;
	}

	public void initView() {
		listview = (ListView) view
				.findViewById(R.id.fragment_havelearningfinished_listview);
	}

	/**
	 * Without a stored token no request is made and the list keeps whatever adapter it already
	 * had.
	 */
	public void initData() {
		SharedPreferences sp = getActivity().getSharedPreferences("logintoken",
				Context.MODE_PRIVATE);
		token = sp.getString("token", null);
		if (token != null) {
			getFinishCourse();
		}
	}

	/**
	 * Asks for up to 200 courses in one POST; no further pages are requested.
	 */
	public void getFinishCourse() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("token", token));
		params.addBodyParameter(new BasicNameValuePair("pagesize", "200"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.course-app.example/mapi_v3/Course/getLearnedCourse", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// 回复到达之前已离开页面
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(MyCourseHaveLearningFinished.this
								.getActivity(), "已学完课程接口请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Same detachment guard as onFailure; the steps below need getActivity for
						// preferences.
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						MyCourse myCourse = gson.fromJson(
								responseInfo.result, MyCourse.class);
						// Without an error object the data is used; with one, only the error's
						// name is checked.
						if (myCourse.error == null) {
							// If data is null nothing changes and the previous rows stay on
							// screen.
							if (myCourse.data != null) {
								// number doubles as the adapter count.
								number = myCourse.getData().size();
								//清除上一次请求的数据
								allTitle.clear(); allLessonNumber.clear(); allStudentNumber.clear(); allOrignPrice.clear(); allAuthor.clear();
								// Clearing first keeps every list at exactly number entries;
								// otherwise a reload on resume would append, number would count
								// only the new reply, and row i would still show the oldest
								// entries.
								allPrice.clear(); allUri.clear(); allId.clear(); allStatus.clear(); allType.clear();
								for (int i = 0; i < number; i++) {

									allTitle.add(myCourse.getData().get(i)
											.getTitle());
									System.out.println(responseInfo.result);
									allLessonNumber.add(myCourse.getData()
											.get(i).getLessonNum());
									allStudentNumber.add(myCourse.getData()
											.get(i).getStudentNum());
									allOrignPrice.add(myCourse.getData()
											.get(i).getOriginPrice());
									// A course with no teachers gets a fixed default author label;
									// otherwise only the first teacher's nickname is used, so
									// teachers [A, B] show A.
									if (myCourse.getData().get(i).getTeachers()
											.size() == 0) {
										allAuthor.add("示例学堂");
									} else {
										allAuthor.add(myCourse.getData().get(i)
												.getTeachers().get(0)
												.getNickname());
									}
								
									allPrice.add(myCourse.getData().get(i)
											.getPrice());
									allUri.add(myCourse.getData().get(i)
											.getMiddlePicture());
									allId.add(myCourse.getData().get(i).getId());
									allStatus.add(myCourse.getData().get(i)
											.getStatus());
									allType.add(myCourse.getData().get(i)
											.getType());

								}
								// A Handler built with no arguments binds to the looper of the
								// thread running this callback; the message's what of 1 selects
								// the case in handleMessage.
								MainHandler handler = new MainHandler();
								handler.obtainMessage(1).sendToTarget();
							}
						} else {
							// Only "not_login" is acted on and other errors show nothing. Once the
							// token is cleared, the next initData skips the request.
							if (myCourse.getError().getName()
									.equals("not_login")) {
								SharedPreferences sp = getActivity()
										.getSharedPreferences("logintoken",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("token", null);
								editor.commit();
							}
						}
					}
				});

	}

	/**
	 * Rows come straight from the parallel lists by position; the click listener also reads the
	 * lists rather than getItem or getItemId.
	 */
	public class HaveLearningFinishedAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return number;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(MyCourseHaveLearningFinished.this.getActivity());
			CourseLearningFinishedViewHolder holder;
			// findViewById runs only for a freshly inflated row; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.fragment_havelearningfinished_item, null);
				holder = new CourseLearningFinishedViewHolder();
				holder.auther = (TextView) convertView
						.findViewById(R.id.learningfinish_item_author);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.learningfinish_item_image);
				holder.lessonnumber = (TextView) convertView
						.findViewById(R.id.learningfinish_item_lessonnum);
				holder.price = (TextView) convertView
						.findViewById(R.id.learningfinish_item_price);
				holder.title = (TextView) convertView
						.findViewById(R.id.learningfinish_item_name);

				convertView.setTag(holder);
			} else {
				holder = (CourseLearningFinishedViewHolder) convertView
						.getTag();
			}
			holder.auther.setText(allAuthor.get(position));
			// The lesson count gets a fixed suffix, so "12" is shown as "12课时".
			holder.lessonnumber.setText(allLessonNumber.get(position) + "课时");
			holder.price.setText(allPrice.get(position));
			holder.title.setText(allTitle.get(position));
			// A new BitmapUtils is made on each getView call and loads the course's middle picture
			// URL into the row image.
			BitmapUtils bitmapUtils = new BitmapUtils(
					MyCourseHaveLearningFinished.this.getActivity());
			bitmapUtils.display(holder.imageview, allUri.get(position));

			return convertView;

		}
	}

	/**
	 * Caches one row's child views and is stored as that row view's tag.
	 */
	public class CourseLearningFinishedViewHolder {

		private TextView auther;
		private TextView title;
		private TextView lessonnumber;
		private TextView studentnumber;
		private TextView price;
		private ImageView imageview;
	}

	private class MainHandler extends Handler {

		/**
		 * 不同的消息的匹配更新ui
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new adapter is set each time a reply arrives, so the list redraws from the
				// refreshed lists.
				listview.setAdapter(new HaveLearningFinishedAdapter());
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only courses whose status is "published" open; any other status shows
						// the closed-course toast.
						if (allStatus.get(position).equals("published")) {

							// The type picks the screen: "normal" stores the id under "courseId"
							// in "toinformation" preferences, "live" stores it in
							// "toliveinformation", and any other type does nothing. The id is
							// committed before startActivity so the detail screen can read it.
							if (allType.get(position).equals("normal")) {
								SharedPreferences sp = getActivity()
										.getSharedPreferences("toinformation",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("courseId", allId.get(position));
								editor.commit();
								Intent intent = new Intent(getActivity(),
										NormalCourseInformationActivity.class);
								startActivity(intent);
								// The slide transition is applied right after the launch.
								getActivity().overridePendingTransition(
										R.anim.in_from_right,
										R.anim.out_from_right);

							} else if (allType.get(position).equals("live")) {
								SharedPreferences sp = getActivity()
										.getSharedPreferences(
												"toliveinformation",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("courseId", allId.get(position));
								editor.commit();
								Intent intent = new Intent(getActivity(),
										LiveInformationActivity.class);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.in_from_right,
										R.anim.out_from_right);
							}

						} else {
							Toast.makeText(getActivity(), "该课程已关闭，无法查看", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Reloads on every resume, including returning from a course page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
}
