/*
 * Shows the signed-in user's favorited courses, with a header giving how many there are. After
 * initView finds the views, initData checks for a stored login token and, if one exists, posts a
 * request for up to 200 favorite courses. On success it fills parallel lists of picture, title,
 * student count, price and author, plus an int array of course ids, sets number, and posts message
 * 0 to a handler. The handler writes the count into the header and attaches the adapter. On a
 * server error it shows the server's message and, for "not_login", clears the stored token so
 * later loads skip the request.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.NewestCourseBean1;
import com.evnotor.ttxl.http.bean.NewestCourseBean1Item;
import com.evnotor.ttxl.http.bean.Teacher;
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

// 收藏的课程
public class MyCollectionCourse extends Fragment {
	private View view;
	private ListView listview;
	private TextView course_number;
	private List<String> allUri = new ArrayList<String>();
	private List<String> allTitle = new ArrayList<String>();
	/**
	 * Row count for the adapter and the header text; it stays 0 until a successful response has
	 * been parsed.
	 */
	private int number;
	/**
	 * Course ids by position, starting with 100 slots; onSuccess replaces the array only when a
	 * response holds more courses, and it is never shrunk.
	 */
	private int[] allID = new int[100];
	/**
	 * The first teacher's nickname for each course, or a fixed fallback when the course lists no
	 * teachers.
	 */
	private List<String> allAuthor = new ArrayList<String>();
	private List<String> allStunentsNumber = new ArrayList<String>();
	private List<String> allPrice = new ArrayList<String>();
	private String token;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mycollectioncourse, null);
		initView();
		initData();
		
		return view;
	}

	// 初始化控件
	public void initView() {
		listview = (ListView) view.findViewById(R.id.fragment_mycollectioncourse_listview);
		course_number = (TextView) view.findViewById(R.id.fragment_mycollectiomcourse_number);
	}

	// 初始化数据
	public void initData() {
		// Without a stored token no request is made, and the header and list keep their layout
		// defaults.
		token = getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token", null);
		if (token != null) {
			getCourse();
		}
	}

	// 获取收藏的课程
	public void getCourse() {
		// Reads the token from preferences again into a local that shadows the field.
		String token = getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token", null);
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("token", token));
		// Caps the reply at 200 courses; nothing beyond that is requested.
		params.addBodyParameter(new BasicNameValuePair("limit", "200"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.app-server.example/mapi_v3/Course/getFavoriteCourse", params, new RequestCallBack<String>() {

			public void onFailure(HttpException error, String msg) {
				// 回复到达之前已离开页面
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();

			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) {
					return;
				}
				Gson gson = new Gson();
				NewestCourseBean1 newest = gson.fromJson(responseInfo.result, NewestCourseBean1.class);
				if (newest.error == null) {
					// 课程数可能超过数组容量
					if (allID.length < newest.getData().size()) {
						// For example, 120 courses: 100 < 120, so a 120-slot array replaces the
						// old one. With 80 courses the 100-slot array is kept, and slots 80 to 99
						// keep older ids or zeros.
						allID = new int[newest.getData().size()];
					}
					// 重新加载时清空上一次的数据
					number = 0;
					allUri.clear(); allTitle.clear(); allStunentsNumber.clear(); allPrice.clear(); allAuthor.clear();
					for (int i = 0; i < newest.getData().size(); i++) {
						// Set on each pass, so it ends at the data size; an empty data list leaves
						// it at 0.
						number = newest.getData().size();
						allUri.add(newest.getData().get(i).getLargePicture());
						allTitle.add(newest.getData().get(i).getTitle());
						allID[i] = newest.getData().get(i).getId();
						allStunentsNumber.add(newest.getData().get(i).getStudentNum());
						allPrice.add(newest.getData().get(i).getPrice());
						// Adding the fallback name keeps allAuthor the same length as the other
						// lists.
						if (newest.getData().get(i).getTeachers().size() == 0) {
							allAuthor.add("示例学堂");
						} else {
							allAuthor.add(newest.getData().get(i).getTeachers().get(0).getNickname());
						}
					}

					MainHandler handler = new MainHandler();
					handler.obtainMessage(0).sendToTarget();
				} else {
					// Error path: the server's own message is shown, and the lists keep their
					// previous contents.
					Toast.makeText(getActivity(), newest.getError().getMessage(), Toast.LENGTH_SHORT).show();
					if (newest.getError().getName().equals("not_login")) {// token过期
						SharedPreferences loginPreferences = getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = loginPreferences.edit();
						// Writing a null token means the next initData finds no token and sends no
						// request until a new token is stored.
						editor.putString("token", null);
						// commit writes the preference change synchronously before returning.
						editor.commit();
					}

				}
			}
		});

	}

	// handler异步关联
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// For example, 5 loaded courses show "已收藏5门课程".
				course_number.setText("已收藏" + number + "门课程");
				// A new adapter replaces any earlier one, so a reload redraws from the refreshed
				// lists.
				listview.setAdapter(new MyCollectionCourseAdapter());
				break;

			default:
				break;
			}
		}

	}

	// 适配器
	public class MyCollectionCourseAdapter extends BaseAdapter {

		/**
		 * The row count comes from number, so it must match the lengths of the lists read in
		 * getView.
		 */
		public int getCount() {
			return number;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A reused convertView carries its holder as a tag, so the views are looked up only when a
		 * row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			View view;
			MoreHotViewHolder viewHolder;

			if (convertView == null) {

				view = inflater.inflate(R.layout.activity_morenewestpage_item, null);
				viewHolder = new MoreHotViewHolder();
				viewHolder.iv_image = (ImageView) view.findViewById(R.id.morenew_item_image);
				viewHolder.name = (TextView) view.findViewById(R.id.morenew_item_title);
				viewHolder.number = (TextView) view.findViewById(R.id.activity_morenew_item_studentnumber);
				viewHolder.author = (TextView) view.findViewById(R.id.activity_morenew_teachername);
				viewHolder.price = (TextView) view.findViewById(R.id.activity_morenewpage_item_price);
				view.setTag(viewHolder);

			} else {

				view = convertView;
				viewHolder = (MoreHotViewHolder) view.getTag();
			}
			viewHolder.price.setText(allPrice.get(position));
			viewHolder.author.setText(allAuthor.get(position));
			// Appends the suffix "人在学" to the student count from the response.
			viewHolder.number.setText(allStunentsNumber.get(position) + "人在学");

			// Creates a BitmapUtils for each row, which loads the course's large picture into the
			// row's image view.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(viewHolder.iv_image, allUri.get(position));
			viewHolder.name.setText(allTitle.get(position));
			return view;
		}

	}

	/**
	 * Holds one row's views so getView can refill them without searching the layout again.
	 */
	public class MoreHotViewHolder {
		public ImageView iv_image;
		public TextView name;
		public TextView number;
		public TextView price;
		public TextView author;

	}
}
