/*
 * Fetches recommended courses with an xUtils POST request, parses the JSON reply with Gson and
 * copies each course's picture URL, title, student count and ID into four parallel lists. It then
 * sends an UPDATE_UI message to a MainHandler, which gives the list view a new MyAdapter. The
 * adapter reads those lists by row position. Tapping a row saves that row's course ID to private
 * shared preferences and starts the course information activity.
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
import com.evnotor.ttxl.activity.NormalCourseInformationActivity;
import com.evnotor.ttxl.http.bean.WonderfulRecommendationHttpBean;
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

public class WonderfulRecommendation extends Fragment {


	private ListView listview;
	private int totalHeight = 0;
	private final int UPDATE_UI = 1;
	private Handler mHandler = new MainHandler();
	/**
	 * Row count returned by getCount; it stays 0 until a successful response sets it to the size
	 * of the parsed data list.
	 */
	private int number;
	// 容器(图片，标题，学习人数，课程ID)
	private List<String> uri = new ArrayList<String>();
	/**
	 * The lists are filled together, one entry per course, so the same index in each list
	 * describes the same course.
	 */
	private List<String> title = new ArrayList<String>();
	private List<String> studynumber = new ArrayList<String>();
	private List<String> allID = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wonderfulrecommendation_ln,
				container, false);

		// Starts the asynchronous request; the list shows no rows until the response triggers the
		// handler that sets an adapter.
		getCourse();
		listview = (ListView) view
				.findViewById(R.id.wonderfulRecommendation_listview);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped course's ID through the "toinformation" preferences file
				// instead of the intent; position indexes allID, which follows the adapter's row
				// order.
				SharedPreferences pref = getActivity().getSharedPreferences(
						"toinformation", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("courseId", allID.get(position) + "");
				// commit() writes synchronously, so the ID is stored before the next activity is
				// started.
				editor.commit();
				Intent intent = new Intent(getActivity(),
						NormalCourseInformationActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

	public void getCourse() {
		RequestParams params = new RequestParams();
		// Asks for courses sorted by recommendation order, with a limit of five.
		params.addBodyParameter(new BasicNameValuePair("sort", "recommendedSeq"));
		params.addBodyParameter(new BasicNameValuePair("limit", "5"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.courses.example/mapi_v3/InterestCourse/getRandomCourseList",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a toast appears; the lists stay empty and no adapter is
						// set.
						Toast.makeText(getActivity(), "获取精彩推荐课程失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						WonderfulRecommendationHttpBean analysis = gson
								.fromJson(responseInfo.result,
										WonderfulRecommendationHttpBean.class);
						// If three courses come back, number becomes 3 and each list gains three
						// entries; the ID is turned into a String by appending "".
						int size = analysis.getData().size();
						number = size;
						for (int i = 0; i < size; i++) {
							uri.add(analysis.getData().get(i).getLargePicture());
							title.add(analysis.getData().get(i).getTitle());
							studynumber.add(analysis.getData().get(i)
									.getStudentNum());
							allID.add(analysis.getData().get(i).getId() + "");
						}
						// The message's what is UPDATE_UI, the only case handleMessage acts on.
						new MainHandler().obtainMessage(UPDATE_UI)
								.sendToTarget();
					}
				});
	}

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				// A fresh adapter is built each time; it reads number and the lists when rows are
				// drawn.
				listview.setAdapter(new MyAdapter());
				break;
			}
		}
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		@Override
		public int getCount() {
			return number;
		}

		@Override
		public Object getItem(int position) {
			// Row data is read straight from the lists by position, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(getActivity());
			ViewHolder holder;
			// Only a newly inflated row looks up its child views; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.wonderfulrecommendation_listview_item, null);
				holder = new ViewHolder();
				holder.item_image = (ImageView) convertView
						.findViewById(R.id.wonderful_item_image);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.wonderful_item_name);
				holder.item_number = (TextView) convertView
						.findViewById(R.id.wonderful_item_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_name.setText(title.get(position));
			// For example, a count of "120" is shown as "120人在学".
			holder.item_number.setText(studynumber.get(position) + "人在学");
			String url = uri.get(position);
			// BitmapUtils loads the image from the URL into the row's image view.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(holder.item_image, url);
			return convertView;
		}
	}

	/**
	 * Holds one row's three child views, so findViewById runs only once per row.
	 */
	public class ViewHolder {
		public ImageView item_image;
		public TextView item_name;
		public TextView item_number;
	}
}
