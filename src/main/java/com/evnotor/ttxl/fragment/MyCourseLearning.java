/*
 * Shows the courses the user is currently learning and routes row taps to the matching detail
 * screen. Each resume calls userstatus: with no stored token it sends the user to LoginPage,
 * otherwise it POSTs for the course list. onSuccess parses the reply with Gson, refills the
 * parallel lists and posts what = 1 to MainHandler. MainHandler installs LearningAdapter and the
 * click listener, and both read the lists by position. Server errors appear as a toast, and a
 * "not_login" error also wipes the stored token, so the next resume redirects to login.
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
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.LiveInformationActivity;
import com.evnotor.ttxl.activity.LoginPage;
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

/**
 * Lists the courses the user is currently learning. Like the finished-course fragment, it keeps
 * parallel all* lists indexed by position. The lists are filled in a different order, but every
 * list but the unused allOrignPrice gains exactly one entry per course.
 */
public class MyCourseLearning extends Fragment {

	/**
	 * Root layout, searched by initView.
	 */
	private View view;
	private int number;// item数量
	private ListView listView;
	private Animation anim;

	private List<String> allTitle = new ArrayList<String>();
	private List<String> allPrice = new ArrayList<String>();
	private List<String> allOrignPrice = new ArrayList<String>();
	private List<String> allAuthor = new ArrayList<String>();
	private List<String> allLessonNumber = new ArrayList<String>();
	private List<String> allStudentNumber = new ArrayList<String>();
	private List<String> allUri = new ArrayList<String>();
	private List<String> allType = new ArrayList<String>();
	private List<String> allId = new ArrayList<String>();
	private List<String> allStatus = new ArrayList<String>();
	private String token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; initView depends on this assignment having happened.
		view = inflater.inflate(R.layout.fragment_learning, null);
		initView();
		// initData does nothing, so the list is loaded later, in onResume through userstatus.
		initData();
		return view;
	}

	public void initView() {
		listView = (ListView) view.findViewById(R.id.fragment_learning_listview);
		

	}

	public void initData() {

	}

	/**
	 * Runs on every resume. If the user comes back from LoginPage signed in, the token is now
	 * present and the list is fetched; if they are still signed out, the toast and redirect happen
	 * again.
	 */
	public void userstatus() {
		SharedPreferences sp = getActivity().getSharedPreferences("logintoken",
				Context.MODE_PRIVATE);
		token = sp.getString("token", null);
		if (token == null) {
			Toast.makeText(getActivity(), "登录后才能查看我的课程，已为您跳转", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginPage.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_from_right);

		} else {
			getMyCourseLearning();
		}
	}

	/**
	 * Fetches up to 200 courses in a single POST; no later pages are asked for.
	 */
	private void getMyCourseLearning() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("pagesize", "200"));
		params.addBodyParameter(new BasicNameValuePair("token", token));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.course-app.example/mapi_v3/Course/getLearningCourseListByUserId", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// 回复到达之前已离开页面
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();

					}

					// Overridden empty, so no progress is shown while the request runs.
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Detachment guard; the toasts and preferences below need a non-null
						// activity.
						if (getActivity() == null) {
							return;
						}

						Gson gson = new Gson();
						MyCourse myCourse = gson.fromJson(responseInfo.result,
								MyCourse.class);
						if (myCourse.error == null) {
							// A reply with no error and null data leaves the lists, number and
							// adapter as they were.
							if (myCourse.data != null) {
								number = myCourse.getData().size();
								//清除上一次请求的数据
								allTitle.clear(); allLessonNumber.clear(); allAuthor.clear(); allStudentNumber.clear(); allId.clear();
								// Clearing before the refill keeps each used list at number
								// entries; without it, reloads would append, and row i would pair
								// the new count with the oldest data.
								allStatus.clear(); allType.clear(); allPrice.clear(); allUri.clear();
								System.out.println(number);
								for (int i = 0; i < number; i++) {

									allTitle.add(myCourse.getData().get(i)
											.getTitle());
									allLessonNumber.add(myCourse.getData()
											.get(i).getLessonNum());
									// A course with no teachers gets a fixed default author label;
									// otherwise only the first teacher's nickname is kept, so
									// teachers [A, B] show A.
									if(myCourse.getData().get(i).getTeachers().size()==0){
										allAuthor.add("示例学堂");
									}else{
									allAuthor.add(myCourse.getData().get(i)
											.getTeachers().get(0).getNickname());
									}
									allStudentNumber.add(myCourse.getData()
											.get(i).getStudentNum());
									allId.add(myCourse.getData().get(i).getId());
									allStatus.add(myCourse.getData().get(i)
											.getStatus());
									allType.add(myCourse.getData().get(i)
											.getType());
									allPrice.add(myCourse.getData().get(i)
											.getPrice());
									allUri.add(myCourse.getData().get(i)
											.getMiddlePicture());
								}
								// Created with no arguments, so it binds to the looper of the
								// thread running this callback; what = 1 selects the case in
								// handleMessage.
								MainHandler handler = new MainHandler();
								handler.obtainMessage(1).sendToTarget();

							}
						} else {
							// The server's message is shown for any error, not only "not_login".
							Toast.makeText(getActivity(),
									myCourse.getError().getMessage(), Toast.LENGTH_SHORT).show();

							// Once the token is null, the next userstatus call redirects to
							// LoginPage instead of requesting.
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
	 * Binds rows from the parallel lists. getCount is number, so it must not exceed the list
	 * sizes.
	 */
	public class LearningAdapter extends BaseAdapter {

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
			// A LayoutInflater is fetched on every call but used only when convertView is null.
			LayoutInflater inflater = LayoutInflater
					.from(MyCourseLearning.this.getActivity());
			CourseLearningViewHolder holder;
			// findViewById runs only for a freshly inflated row; recycled rows reuse the holder
			// kept in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_learning_item,
						null);
				holder = new CourseLearningViewHolder();
				holder.auther = (TextView) convertView
						.findViewById(R.id.learning_item_author);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.learning_item_image);
				holder.lessonnumber = (TextView) convertView
						.findViewById(R.id.learning_item_lessonnum);
				holder.price = (TextView) convertView
						.findViewById(R.id.learning_item_price);
				holder.title = (TextView) convertView
						.findViewById(R.id.learning_item_title);

				convertView.setTag(holder);
			} else {
				holder = (CourseLearningViewHolder) convertView.getTag();
			}
			// The lesson count gets a fixed suffix, so "8" becomes "8课时".
			holder.lessonnumber.setText(allLessonNumber.get(position) + "课时");
			holder.price.setText(allPrice.get(position));
			holder.auther.setText(allAuthor.get(position));
			holder.title.setText(allTitle.get(position));
			// A new BitmapUtils is made on each getView call to load the course's middle picture
			// URL into the row image.
			BitmapUtils bitmapUtils = new BitmapUtils(
					MyCourseLearning.this.getActivity());
			bitmapUtils.display(holder.imageview, allUri.get(position));

			return convertView;

		}
	}

	/**
	 * Caches one row's child views and is stored as that row view's tag.
	 */
	public class CourseLearningViewHolder {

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
				// A fresh adapter is set on each reply, which redraws the list from the refilled
				// lists.
				listView.setAdapter(new LearningAdapter());
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Only "published" courses open; any other status shows the closed-course
						// toast.
						if (allStatus.get(position).equals("published")) {
							// "normal" stores the id under "courseId" in "toinformation"
							// preferences, and "live" stores it in "toliveinformation"; any other
							// type does nothing. The commit comes before startActivity so the
							// target screen can read the id.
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
	 * Calls userstatus each time the fragment resumes, so the list refreshes after returning from
	 * a course page or from login.
	 */
	@Override
	public void onResume() {
		super.onResume();
		userstatus();
	}

}
