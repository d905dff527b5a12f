/*
 * Shows the signed-in user's not-yet-learned courses in a list and opens the matching detail
 * screen when a row is tapped. On every resume it reads the login token from the "logintoken"
 * preferences and, if one is stored, posts one request for up to 200 courses. Gson parses the
 * reply, and the courses are copied into nine parallel lists indexed by position, with number
 * holding their shared length. A Handler message then attaches the adapter and the click listener.
 * Both read those lists by position, so the lists must stay as long as number.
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
import android.widget.LinearLayout;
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

public class MyCourseNotLearning extends Fragment {
	private View view;
	private ListView listView;
	/**
	 * The lists below are parallel: entry i of each one describes the i-th course of the last
	 * successful reply.
	 */
	private List<String> allTitle=new ArrayList<>();
	private List<String> allPrice=new ArrayList<>();
	private List<String> allAuthor=new ArrayList<>();
	private List<String> allLessonNumber=new ArrayList<>();
	private List<String> allStudentNumber=new ArrayList<>();
	private List<String> allUri=new ArrayList<>();
	private List<String> allId=new ArrayList<>();
	private List<String> allType=new ArrayList<>();
	private List<String> allStatus=new ArrayList<>();
	/**
	 * Row count reported by the adapter; it equals the size of the reply's data list.
	 */
	private int number;
	private String token;
	private Animation anim;
	private LinearLayout shuaxin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_notlearning, null);
		
		initView();
		return view;
	}
	public void initView(){
		listView=(ListView) view.findViewById(R.id.fragment_notlearning_listview);
	}
	/**
	 * Called from onResume, so coming back to the screen fetches the list again; with no stored
	 * token nothing is requested and the list keeps what it showed before.
	 */
	public void initData(){
		
		/*
		 * 判断出用户有没有登陆，有的话获取登陆成功之后的凭证token
		 */
		SharedPreferences sp=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE);
		token=sp.getString("token", null);
		if (token!=null) {
			getNotLearnCourse();
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
	/**
	 * 
	 * 
	 * 返回用户未学习的的课程列表数据接口
	 * 返回所有数据，在listview的onclick里面进行分类跳转
	 */
	public void getNotLearnCourse(){
		// Sends pagesize 200 and the token as POST body fields; only this single page is
		// requested.
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter(new BasicNameValuePair("pagesize","200"));
		requestParams.addBodyParameter(new BasicNameValuePair("token", token));
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.course-platform.example/mapi_v3/Course/getNotLearningCourseListByUserId", requestParams, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				//回复到达之前已离开页面
				if (getActivity()==null) {
					return;
				}
				Toast.makeText(getActivity(), "未学习请求失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity()==null) {
					return;
				}
				Gson gson=new Gson();
				MyCourse myCourse=gson.fromJson(responseInfo.result, MyCourse.class);
				// A reply carrying an error object takes the else branch; a reply with no error
				// and a null data list changes nothing on screen.
				if (myCourse.error==null) {
					if (myCourse.data!=null) {
						// number is set before the lists are cleared and refilled, so it matches
						// their length once the loop ends; without the clearing, a second resume
						// would append every course again.
						number=myCourse.getData().size();
						//清除上一次请求的数据
						allTitle.clear();
						allLessonNumber.clear();
						allStudentNumber.clear();
						allAuthor.clear();
						allPrice.clear();
						allUri.clear();
						allId.clear();
						allType.clear();
						allStatus.clear();
					for (int i = 0; i < number; i++) {
						//标题
						allTitle.add(myCourse.getData().get(i).getTitle());
						//课时数量
						allLessonNumber.add(myCourse.getData().get(i).getLessonNum());
						//学生数量
						allStudentNumber.add(myCourse.getData().get(i).getStudentNum());
						//授课教师
						if (myCourse.getData().get(i).getTeachers().size()==0) {
							// A course with an empty teacher list gets a fixed fallback name, so
							// the author list still gains one entry per course; for example, three
							// courses where the second has no teachers give three entries, with
							// the fallback at index 1.
							allAuthor.add("明光学堂");
						}else {
							allAuthor.add(myCourse.getData().get(i).getTeachers().get(0).getNickname());
						}
						//课程价格
						allPrice.add(myCourse.getData().get(i).getPrice());
						//图片uri
						allUri.add(myCourse.getData().get(i).getMiddlePicture());
						//课程id
						allId.add(myCourse.getData().get(i).getId());
						//课程类型
						allType.add(myCourse.getData().get(i).getType());
						//课程状态
						allStatus.add(myCourse.getData().get(i).getStatus());
					}
					// Created without a Looper, so the Handler posts to the looper of the thread
					// running this callback; the adapter is attached only when message 1 is
					// handled.
					MainHandler handler=new MainHandler();
					handler.obtainMessage(1).sendToTarget();
					}
				}else if (myCourse.getError().getName().equals("not_login")) {
					// Reached on a "not_login" error: the stored token is overwritten with null,
					// so later initData calls skip the request until a new login stores one; other
					// error names are ignored.
					SharedPreferences sp=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					editor.putString("token", null);
					editor.commit();
				}
			}
		});
	}
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listView.setAdapter(new NotLearningAdapter());
				//每一个item的点击事件
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only a "published" course opens, and its type picks the screen; the
						// course id goes into a per-screen preferences file rather than into the
						// Intent. A type other than "normal" or "live" does nothing.
						if (allStatus.get(position).equals("published")) {
							if (allType.get(position).equals("normal")) {
								SharedPreferences sp=getActivity().getSharedPreferences("toinformation", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor=sp.edit();
								editor.putString("courseId", allId.get(position));
								editor.commit();
								Intent intent=new Intent(getActivity(), NormalCourseInformationActivity.class);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
							}else if (allType.get(position).equals("live")) {
								SharedPreferences sp=getActivity().getSharedPreferences("toliveinformation", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor=sp.edit();
								editor.putString("courseId", allId.get(position));
								editor.commit();

								Intent intent=new Intent(getActivity(), LiveInformationActivity.class);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
							}
						}else {
							Toast.makeText(getActivity(), "该课程已关闭，无法查看", Toast.LENGTH_SHORT).show();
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
	 * Adapter over the parallel lists; getItem and getItemId return placeholders, so the click
	 * listener reads the lists by position instead.
	 */
	public class NotLearningAdapter extends BaseAdapter{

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
			// A row is inflated only when no recycled view is passed in, and its views are cached
			// in a tag holder; recycled rows reuse the holder and only have their content reset.
			// The lesson count is shown with a unit label appended.
			CourseNotLearningViewHolder holder=null;
			LayoutInflater inflater=LayoutInflater.from(getActivity());
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.fragment_notlearning_item, null);
				holder=new CourseNotLearningViewHolder();
				holder.auther=(TextView) convertView.findViewById(R.id.notlearn_item__author);
				holder.imageview=(ImageView) convertView.findViewById(R.id.notlearn_item_image);
				holder.lessonnumber=(TextView) convertView.findViewById(R.id.notlearn_item_lessonnum);
				holder.price=(TextView) convertView.findViewById(R.id.notlearn_item__price);
				holder.title=(TextView) convertView.findViewById(R.id.notlearn_item__name);
				convertView.setTag(holder);
			}else {
				holder=(CourseNotLearningViewHolder) convertView.getTag();
			}
			holder.lessonnumber.setText(allLessonNumber.get(position)+"课时");
			holder.price.setText(allPrice.get(position));
			holder.auther.setText(allAuthor.get(position));
			holder.title.setText(allTitle.get(position));
			// A new BitmapUtils is built for every row and loads the course's middle picture URL
			// into the row's image view.
			BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
			bitmapUtils.display(holder.imageview, allUri.get(position));
			return convertView;
		}
		
	}
	public class CourseNotLearningViewHolder{
		private TextView auther;
		private ImageView imageview;
		private TextView lessonnumber;
		private TextView price;
		private TextView title;
		private TextView studentnumber;
	}

}
