/*
 * Fetches the user's learning record from a server with the saved login token and lists it in
 * three bands: today, yesterday and earlier. onCreate builds the views, reads the token and
 * installs an adapter that starts with zero rows, then posts the request. On success the response
 * is parsed with Gson, and each band's course and lesson titles go into paired lists along with a
 * count. A handler message then installs a new adapter so the list shows the rows. The back icon
 * closes the screen and the mail icon opens NewsCenter with a slide animation.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.LearningRecordBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyLearningRecord extends Activity implements OnClickListener {
	
	/**
	 * Each band has a pair of lists: course titles and lesson titles, filled together so that both
	 * lists of a band share indices.
	 */
	public List<String> todayAllTitle=new ArrayList<String>();
	public List<String> todayAllLessonTitle=new ArrayList<String>();
	public List<String> yesterAllTitle=new ArrayList<String>();
	public List<String> yesterAllLessonTitle=new ArrayList<String>();
	public List<String> nowAllTitle=new ArrayList<String>();
	public List<String> nowAllLessonTitle=new ArrayList<String>();
	/**
	 * These counts give each band's length to the adapter; they stay 0 until onSuccess sets them,
	 * so the adapter installed in initData shows no rows.
	 */
	public int todayNumber;
	public int yesterDayNumber;
	public int moreNumber;
	private String token;
	private ImageView fanhui,email;
	private ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mylearningrecord);
	
		initView();
		initData();
		getLearnRecoding();
	}

	public void initView() {
		fanhui = (ImageView) findViewById(R.id.activity_mylearingrecord_fanhui);
		fanhui.setOnClickListener(this);
		email=(ImageView) findViewById(R.id.activity_mylearingrecord_email);
		email.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.activity_mylearningrecord_listview);
	}
	public void initData(){
		// Yields null when no token was saved under this key; the value is sent as-is in the
		// request body.
		token=getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token",null);
		listview.setAdapter(new LearningAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mylearingrecord_fanhui:
			this.finish();
			break;
		case R.id.activity_mylearingrecord_email:
			Intent intent=new Intent(MyLearningRecord.this,NewsCenter.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_from_right);
			break;
		default:
			break;
		}
	}
	
	public  class LearningAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Rows are the three bands laid end to end, e.g. 2 today, 1 yesterday and 3 earlier
			// give 6 rows.
			return moreNumber+todayNumber+yesterDayNumber;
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
			View view=null;
			LayoutInflater inflater=LayoutInflater.from(MyLearningRecord.this);
			LearingRecordViewHolder holder;
			// A row is inflated and its child views cached in the tag only when no recycled view
			// is passed; otherwise the cached holder is read back from the tag, avoiding repeated
			// lookups.
			if(convertView==null){
				view=inflater.inflate(R.layout.activity_mylearningrecord_item,null);
				holder=new LearingRecordViewHolder();
				holder.day=(TextView) view.findViewById(R.id.day);
				holder.lesson_title=(TextView) view.findViewById(R.id.lesson_title);
				holder.title=(TextView) view.findViewById(R.id.resore_title);
				holder.lesson_type=(ImageView) view.findViewById(R.id.lesson_type);
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(LearingRecordViewHolder) view.getTag();
			}
			// rows are today's entries, then yesterday's, then older ones
			if(position<todayNumber){
				holder.day.setText("今天");
				holder.lesson_title.setText(todayAllLessonTitle.get(position));
				holder.title.setText(todayAllTitle.get(position));
			}else if(position<(todayNumber+yesterDayNumber)){
				holder.day.setText("昨天");
				holder.lesson_title.setText(yesterAllLessonTitle.get(position-todayNumber));
				holder.title.setText(yesterAllTitle.get(position-todayNumber));
			}else{
				holder.day.setText("更早");	
				holder.lesson_title.setText(nowAllLessonTitle.get(position-todayNumber-yesterDayNumber));
				holder.title.setText(nowAllTitle.get(position-todayNumber-yesterDayNumber));
			}
			return view;
		}
		
	}
	
	public class LearingRecordViewHolder {
		 private TextView day;
		 private TextView title;
		 private TextView lesson_title;
		 private ImageView lesson_type;
	}
	public void getLearnRecoding(){
		RequestParams params=new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("token", token));
		HttpUtils utils=new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "https://www.app-server.example/mapi_v3/Lesson/getLearnjl", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only a toast is shown; the counts and lists keep their previous
				// values.
				Toast.makeText(MyLearningRecord.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("学习记录");
				System.out.println(responseInfo.result);
				System.out.println("学习记录");
				Gson gson=new Gson();
				LearningRecordBean learn=gson.fromJson(responseInfo.result, LearningRecordBean.class);
				// A null error field in the parsed bean marks success; otherwise the server's
				// message is shown and the list is left untouched.
				if(learn.error==null){
					// A band missing from the response is treated as zero entries rather than
					// read, which avoids calling size on null.
					if(learn.getTodaylearnStatuses()==null){
						todayNumber=0;
					}else{
						todayNumber=learn.getTodaylearnStatuses().size();
						// Each entry adds its course title and lesson title at the same index,
						// keeping the pair of lists aligned for getView.
						for(int i=0;i<todayNumber;i++){
							todayAllTitle.add(learn.getTodaylearnStatuses().get(i).getCourse().getTitle());
							todayAllLessonTitle.add(learn.getTodaylearnStatuses().get(i).getLesson().getTitle());
						}
					}
					if(learn.getYesterdaylearnStatuses()==null){
						yesterDayNumber=0;
						}else{
						yesterDayNumber=learn.getYesterdaylearnStatuses().size();
						for(int i=0;i<yesterDayNumber;i++){
							yesterAllTitle.add(learn.getYesterdaylearnStatuses().get(i).getCourse().getTitle());
							yesterAllLessonTitle.add(learn.getYesterdaylearnStatuses().get(i).getLesson().getTitle());
						}
					}
					if(learn.getNowlearnStatuses()==null){
						moreNumber=0;
					}else{
						moreNumber=learn.getNowlearnStatuses().size();
						for(int i=0;i<moreNumber;i++){
							nowAllTitle.add(learn.getNowlearnStatuses().get(i).getCourse().getTitle());
							nowAllLessonTitle.add(learn.getNowlearnStatuses().get(i).getLesson().getTitle());
						}
					}
					// Sent only after all three bands are filled, so the adapter created by the
					// handler sees consistent counts and lists.
					new MainHandler().obtainMessage(1).sendToTarget();
				}else{
					Toast.makeText(MyLearningRecord.this, learn.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		
		});
	}
	/**
	 * Only message code 1 is handled; any other code is ignored.
	 */
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			// A fresh adapter reads the counts and lists now filled, so the ListView redraws with
			// the fetched rows.
			listview.setAdapter(new LearningAdapter());
				break;
			default:
				break;
			}
		}
	}
}
