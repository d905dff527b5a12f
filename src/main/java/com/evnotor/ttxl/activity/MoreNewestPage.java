/*
 * Lists courses from a paginated POST endpoint ten per request, adding each page when the user
 * pulls up from the bottom. Tapping a row opens the normal course detail screen. getCourse turns
 * the JSON into parallel lists of teacher name, image URI, title, id, student count and price. It
 * then posts UPDATE_UI to MainHandler, which attaches MoreNewestAdapter once and afterwards only
 * notifies it. Rows are filled by index from those lists.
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

public class MoreNewestPage extends Activity implements View.OnClickListener {

	/**
	 * Code of the message that each successful load posts to MainHandler.
	 */
	private final int UPDATE_UI = 1;

	/**
	 * Parallel lists indexed by course position. Each success appends one entry per course to all
	 * six, and the adapter's count comes from allUri.
	 */
	private List<String> allTeacherName = new ArrayList<String>();
	private List<String> allUri = new ArrayList<String>();
	private List<String> allTitle = new ArrayList<String>();
	private List<String> allStudentNum = new ArrayList<String>();
	private List<String> allPrice = new ArrayList<String>();
	private List<String> allId = new ArrayList<String>();
	
	private ImageView search;
	private PullToRefreshListView listview;
	private ImageView fanhui;

	private MoreNewestAdapter adapter;

	/**
	 * 1 until the adapter has been attached by the first UPDATE_UI, then 2; it decides between
	 * setAdapter and notifyDataSetChanged.
	 */
	private int set_adapter = 1;
	/**
	 * Assigned inside the loop of each success, so a response with no courses leaves the previous
	 * total unchanged; it stays 0 until the first course arrives.
	 */
	private int allDataSize;
	private int nowPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_morenewestpage);
		initView();
		getCourse(nowPosition);
	}

	public void initView() {
		adapter = new MoreNewestAdapter();
		// The layout activity_morenewestpage must contain a view with id morehot_listview, or
		// findViewById returns null and the next calls on listview throw.
		listview = (PullToRefreshListView) findViewById(R.id.morehot_listview);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		search= (ImageView) findViewById(R.id.search);
		fanhui.setOnClickListener(this);
		search.setOnClickListener(this);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example with a total of 12: the first success sets nowPosition to 10, and 10 is
				// below 12, so a pull requests start 10. After that success nowPosition is 20 and
				// the next pull only shows the toast.
				if (nowPosition < allDataSize) {
					getCourse(nowPosition);
				} else {
					Toast.makeText(MoreNewestPage.this, "暂无更多数据",
							Toast.LENGTH_SHORT).show();
					listview.onRefreshComplete();
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到详情
				SharedPreferences tocourseinformation = getSharedPreferences("toinformation", Context.MODE_PRIVATE);
				// A different preferences file ("toinformation") from the live-course page. The id
				// is committed synchronously before the detail activity is started.
				SharedPreferences.Editor editor = tocourseinformation.edit();
				// The pull-to-refresh list puts a header row at position 0, so the course for a
				// tapped row is at position minus one.
				editor.putString("courseId", allId.get(position-1));
				editor.commit();
				Intent intent = new Intent(MoreNewestPage.this,NormalCourseInformationActivity.class);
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
			SharedPreferences where = getSharedPreferences("tosearch", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = where.edit();
			// Tells the search screen, through the "where" key, that it was opened from this page.
			editor.putString("where", "MoreNewestPage");
			editor.commit();
			Intent intent2  = new Intent(MoreNewestPage.this,SearchPage.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_from_right);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends startNum as "start" with a "limit" of 10. Every response is appended to the lists,
	 * which are never cleared, and nowPosition grows by 10 per success.
	 */
	public void getCourse(int startNum) {

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("limit", "10"));
		params.addBodyParameter(new BasicNameValuePair("start", String.valueOf(startNum)));

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://www.courses.example/mapi_v3/Course/getCourses", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Stops the pull indicator. The lists and adapter are left as they were,
						// so the rows already shown stay visible.
						listview.onRefreshComplete();
						Toast.makeText(MoreNewestPage.this, "网络访问失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						NewestCourseBean1 bean1 = gson.fromJson(responseInfo.result,
								NewestCourseBean1.class);
						System.out.println("录播课程信息");
						System.out.println(responseInfo.result);
						System.out.println("录播课程信息");
						for (int i = 0; i < bean1.getData().size(); i++) {
							// Each course adds exactly one entry to every list in the same pass,
							// which keeps the indices aligned. The teacher shown is the first one
							// listed for the course.
							allTeacherName.add(bean1.getData().get(i).getTeachers().get(0).getNickname());
							System.out.println(bean1.getData().get(i).getTeachers().get(0).getNickname());
							allDataSize = Integer.valueOf(bean1.getTotal());
							allUri.add(bean1.getData().get(i).getLargePicture());
							allTitle.add(bean1.getData().get(i).getTitle());
							allId.add(String.valueOf(bean1.getData().get(i).getId()));
							allStudentNum.add(bean1.getData().get(i).getStudentNum());
							allPrice.add(bean1.getData().get(i).getPrice());
						}
						for (int i = 0; i < allId.size(); i++) {
						}
						listview.onRefreshComplete();
						// The start goes 0, 10, 20 on successive successes. On failure it is
						// unchanged, so the next pull asks for the same page.
						nowPosition = nowPosition + 10;
						// Posted only after the loop has finished, so the adapter never sees lists
						// of different lengths.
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
				} else {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	}
	

	public class MoreNewestAdapter extends BaseAdapter {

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
			// This file's own MoreHotViewHolder, with fields name, number and teachername that
			// match the ids in activity_morenewestpage_item.
			MoreHotViewHolder holder = null;
			View view = null;
			// A row is inflated only when the ListView offers no recycled view; otherwise the
			// holder stored in the tag saves the findViewById lookups.
			if (convertView == null) {
				view = inflater.inflate(R.layout.activity_morenewestpage_item,
						null);
				holder = new MoreHotViewHolder();
				holder.iv_image = (ImageView) view
						.findViewById(R.id.morenew_item_image);
				holder.name = (TextView) view
						.findViewById(R.id.morenew_item_title);
				holder.number = (TextView) view
						.findViewById(R.id.activity_morenew_item_studentnumber);
				holder.teachername = (TextView) view
						.findViewById(R.id.activity_morenew_teachername);
				holder.price=(TextView)view.findViewById(R.id.activity_morenewpage_item_price);
				view.setTag(holder);
			} else {

				view = convertView;
				holder = (MoreHotViewHolder) view.getTag();
			}
			holder.price.setText(allPrice.get(position));
			// The student count is shown followed by a fixed suffix, so a value "35" becomes "35"
			// plus that text.
			holder.number.setText(allStudentNum.get(position)+"人在学习");
			// A new BitmapUtils is made per row, and display loads the image at allUri[position]
			// into the row's image view in the background.
			BitmapUtils bitmapUtils = new BitmapUtils(MoreNewestPage.this);
			bitmapUtils.display(holder.iv_image, allUri.get(position));
			holder.name.setText(allTitle.get(position));
			holder.teachername.setText(allTeacherName.get(position));
			return view;
		}

	}
	
	public class MoreHotViewHolder {
		public ImageView iv_image;
		public TextView name;
		public TextView number;
		public TextView teachername;
		public TextView price;
	}

}
