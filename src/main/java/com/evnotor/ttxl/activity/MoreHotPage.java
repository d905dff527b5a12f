/*
 * Shows a paged list of live courses fetched ten at a time by POST. Pulling up from the bottom
 * loads the next page, and tapping a row opens that course's detail screen. getCourese parses each
 * JSON response with Gson into parallel per-course lists, advances nowPosition and posts UPDATE_UI
 * to a MainHandler. The handler attaches MoreHotAdapter on the first update and only notifies it
 * afterwards. The adapter reads the lists by index, so all six lists must stay the same length and
 * in the same order.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.NewestCourseBean1;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class MoreHotPage extends Activity implements View.OnClickListener {

	/**
	 * Message code posted after each successful page; MainHandler acts on no other value.
	 */
	private final int UPDATE_UI = 1;

	private PullToRefreshListView listview;
	private ImageView fanhui;

	private MoreHotAdapter adapter;

	/**
	 * Parallel lists: index i in each holds one field of the i-th course received, in the order
	 * the server returned them, and the adapter's row count is taken from allUri.
	 */
	private List<String> allUri = new ArrayList<String>();
	private List<String> allTitle = new ArrayList<String>();
	private List<String> allCourseId = new ArrayList<String>();
	private List<String> allSubtitle = new ArrayList<String>();
	private List<String> allPrice = new ArrayList<String>();
	
	private ImageView search;
	/**
	 * Starts at 1 so the first UPDATE_UI attaches the adapter; after that it is 2 and later
	 * updates only notify the adapter.
	 */
	private int set_adapter = 1;

	/**
	 * Total course count from the latest response. It stays 0 until the first success, so a pull
	 * made before then shows the toast and makes no request.
	 */
	private int allDataSize;
	private int nowPosition = 0;
	private List<String> allTeacherName = new ArrayList<String>();
	
	private TextView time;
	private TextView huikan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_morehotpage);
		initView();
		getCourese(nowPosition);
	}

	public void initView() {
		adapter = new MoreHotAdapter();
		listview = (PullToRefreshListView) findViewById(R.id.morehot_listview);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		search= (ImageView) findViewById(R.id.search);
		fanhui.setOnClickListener(this);
		search.setOnClickListener(this);
		// Only pulling from the end of the list triggers onRefresh, so the list appends pages as
		// the user scrolls down rather than reloading from the top.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example with a reported total of 25: successes move nowPosition to 10, 20 and
				// 30. At 30 this check fails, and the toast is shown instead of a fourth request.
				if (nowPosition < allDataSize) {
					getCourese(nowPosition);
				} else {
					Toast.makeText(MoreHotPage.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
					// No request is started on this branch, so the refresh must be ended here or
					// the pull indicator would keep showing.
					listview.onRefreshComplete();
				}
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The course id goes to the next screen through shared preferences, not the
				// intent. commit() writes it synchronously, so it is stored before startActivity
				// runs.
				SharedPreferences tocourseinformation = getSharedPreferences("toliveinformation", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = tocourseinformation.edit();
				// position also counts the header row that PullToRefreshListView places above the
				// items, so position 1 is the course at index 0.
				editor.putString("courseId",allCourseId.get(position-1));
				editor.commit();
				Intent intent = new Intent(MoreHotPage.this,LiveInformationActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_from_right);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.search:
			// Records under the key "where" which page opened the search screen.
			SharedPreferences where = getSharedPreferences("tosearch", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = where.edit();
			editor.putString("where", "MoreHotPage");
			editor.commit();
			Intent intent2  = new Intent(MoreHotPage.this,SearchPage.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_from_right);
			break;

		default:
			break;
		}
	}
	
	/**
	 * startNum is sent as "start" with a "limit" of 10. Each response, the next ten courses, is
	 * appended to the lists, which are never cleared.
	 */
	public void getCourese(int startNum) {

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("limit", "10"));
		params.addBodyParameter(new BasicNameValuePair("start", String.valueOf(startNum)));

		HttpUtils utils = new HttpUtils();

		utils.send(HttpRequest.HttpMethod.POST, "http://www.courses.example/mapi_v3/Course/getAllLiveCourses", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

				Toast.makeText(MoreHotPage.this, "网络访问失败", Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				NewestCourseBean1 bean1 = gson.fromJson(responseInfo.result, NewestCourseBean1.class);
				// Read again from every response, so the point where paging stops follows the
				// latest total the server reports.
				allDataSize = Integer.valueOf(bean1.getTotal());
				for (int i = 0; i < bean1.getData().size(); i++) {
					System.out.println(i+"");
					allSubtitle.add(bean1.getData().get(i).getSubtitle());
					allTitle.add(bean1.getData().get(i).getTitle());
					allUri.add(bean1.getData().get(i).getLargePicture());
					allCourseId.add(String.valueOf(bean1.getData().get(i).getId()));
					// A course with no teachers gets a fixed placeholder name, and otherwise the
					// first teacher's nickname is used; either way one entry is added, which keeps
					// allTeacherName aligned with the other lists.
					if (bean1.getData().get(i).getTeachers().size() == 0) {
						allTeacherName.add("天天心理");
					} else {
						allTeacherName.add(bean1.getData().get(i).getTeachers().get(0).getNickname());
					}
					allPrice.add(bean1.getData().get(i).getPrice());
				}
				listview.onRefreshComplete();
				// The start moves on by 10 after each success: 0, 10, 20. It does not move on
				// failure, so a retry asks for the same page.
				nowPosition = nowPosition + 10;
				// The handler is posted only after the loop has appended to every list, so the
				// adapter is attached or notified only when all lists have the same length.
				MainHandler handler = new MainHandler();
				handler.obtainMessage(UPDATE_UI).sendToTarget();
				
			}
		});

	}


	private class MainHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				if (set_adapter == 1) {
					listview.setAdapter(adapter);
					set_adapter = set_adapter + 1;
				}
				else {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	}
	
	public class MoreHotAdapter extends BaseAdapter {

		private LayoutInflater inflater = getLayoutInflater();
		@Override
		public int getCount() {
			return allUri.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MoreHotViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				view = inflater.inflate(R.layout.activity_morehotpage_item, null);
				holder = new MoreHotViewHolder();
				holder.iv_image = (ImageView) view
						.findViewById(R.id.activity_morehot_item_image);
				holder.title = (TextView) view
						.findViewById(R.id.activity_morehot_item_title);
				holder.teacherName = (TextView) view
						.findViewById(R.id.activity_morehot_item_author);
				holder.price = (TextView) view 
						.findViewById(R.id.activity_morehot_item_price);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MoreHotViewHolder) view.getTag();
			}
			
			holder.price.setText(allPrice.get(position));
			holder.teacherName.setText(allTeacherName.get(position));
			// The placeholder drawable is set first so that a recycled row does not keep the
			// previous course's picture while BitmapUtils loads the image from allUri.
			holder.iv_image.setImageResource(R.drawable.zhibo);
			holder.title.setText(allTitle.get(position));
			BitmapUtils bitmapUtils = new BitmapUtils(MoreHotPage.this);
			bitmapUtils.display(holder.iv_image, allUri.get(position));
			return view;
		}
		
	}
	
	public class MoreHotViewHolder{
		public ImageView iv_image;
		public TextView title;
		public TextView teacherName;
		public TextView price;
		public TextView time;
		
	}
	
	public String getCustomer(String string) {
		// Drops the first six characters and the last one: "abcdefXYZ!" gives "XYZ". A
		// seven-character string gives "", and any shorter string makes substring throw.
		return string.substring(6, string.length() - 1);
	}
}
