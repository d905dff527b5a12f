/*
 * Lists the lessons of the course whose id is stored in the "toliveinformation" preferences, and
 * starts playback of a chosen lesson. getDirectory fetches the lessons into four parallel lists,
 * and handler message 1 attaches the adapter and the item click listener. A click needs a token
 * from the "logintoken" preferences, otherwise the login page opens. With a token,
 * getLessonInformation fetches the lesson's room url and splits it into room id, customer and
 * validation string, and message 2 hands these to the player. Each message is sent only after the
 * callback has filled the fields its handler reads.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.LoginPage;
import com.evnotor.ttxl.http.bean.NormalCourseDirectory;
import com.evnotor.ttxl.http.bean.RoomidAndCustomer;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belroria.EplayerPluginLibary.util.ActivityUtil;
import com.belroria.source.entity.EPlayerData;
import com.belroria.source.entity.EPlayerLoginType;
import com.belroria.source.entity.EPlayerPlayModelType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LiveCourseDirectory extends Fragment {
	private View view;
	private ListView listview;
	private String url;
	private String classroomId;
	private String customer;
	private String exstr;
	private String token;

	private Button button1;
	private Button button2;
	

	/**
	 * Parallel lists: index i of each describes lesson i, so they are cleared and filled together,
	 * and number holds their common size.
	 */
	private List<String> allLessonTitle = new ArrayList<String>();
	private List<String> allLessonId = new ArrayList<String>();
	private List<String> allMediaUri = new ArrayList<String>();
	private List<String> allDirectoryFree = new ArrayList<String>();
	private String courseId;

	private String lessonId;

	private int number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_livecoursedirectory, null);
		listview = (ListView) view
				.findViewById(R.id.fragment_livecoursedirectory_listview);
		getDirectory();

		return view;
	}

	public void getDirectory() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("toliveinformation", Context.MODE_PRIVATE);
		// Stays null when nothing has stored a course id in this file; the field is also sent
		// again by getLessonInformation.
		courseId = sharedPreferences.getString("courseId", null);

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.coursehost.example/mapi_v3/Lesson/getCourseLessons", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "获取课程目录接口调用失败",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						NormalCourseDirectory normalCourseDirectory = gson
								.fromJson(responseInfo.result,
										NormalCourseDirectory.class);
						// A response without a lessons array shows a toast and leaves the list and
						// its lists unchanged.
						if (normalCourseDirectory.lessons != null) {
							number = normalCourseDirectory.getLessons().size();
							// 清除上一次请求的数据
							allLessonTitle.clear(); allLessonId.clear();
							allDirectoryFree.clear(); allMediaUri.clear();

							for (int i = 0; i < number; i++) {
								allLessonTitle
										.add(normalCourseDirectory.getLessons()
												.get(i).getTitle());
								allLessonId.add(normalCourseDirectory
										.getLessons().get(i).getId());
								allDirectoryFree.add(normalCourseDirectory
										.getLessons().get(i).getFree());
								allMediaUri.add(normalCourseDirectory
										.getLessons().get(i).getMediaUri());
							}
							// The Handler is bound to the looper of the thread that builds it, so
							// message 1 is handled after this callback returns, when the lists are
							// complete.
							MainHandler mainHandler = new MainHandler();
							mainHandler.obtainMessage(1).sendToTarget();
						} else {
							Toast.makeText(getActivity(), "测试课程没有课时",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	public void getLessonInformation() {
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		params.addBodyParameter(new BasicNameValuePair("lessonId", lessonId));
		// token was read by the item click handler just before it calls this method, so it is
		// non-null here.
		params.addBodyParameter(new BasicNameValuePair("token", token));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.coursehost.example/mapi_v3/Course/getLiveCourse", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						RoomidAndCustomer roomidAndCustomer = gson.fromJson(
								responseInfo.result, RoomidAndCustomer.class);
						// A null error means success; the returned url then carries the room id,
						// customer and validation string as query parameters.
						if (roomidAndCustomer.error == null) {
							String url = roomidAndCustomer.getData().getResult()
									.getUrl();

							classroomId = getRoomId(url);
							customer = getCustomer(url);
							exstr = getExstr(url);

							// lessonId is replaced by the id the server reports for the lesson,
							// before message 2 is sent.
							lessonId = roomidAndCustomer.getData().getLesson()
									.getId();

							MainHandler mainHandler = new MainHandler();
							mainHandler.obtainMessage(2).sendToTarget();
						} else {

							Toast.makeText(getActivity(),
									roomidAndCustomer.getError().getMessage(),
									Toast.LENGTH_SHORT).show();
							// On a not_login error the stored token is removed (putString with
							// null acts as remove), so the next click opens the login page.
							if (roomidAndCustomer.getError().getName()
									.equals("not_login")) {

								// 将本地的token清除
								SharedPreferences sPreferences = getActivity()
										.getSharedPreferences("logintoken",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sPreferences.edit();
								editor.putString("token", null);
								editor.commit();
							}

						}

					}

				});
	}

	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from getDirectory once the lists are filled; message 2 comes from
			// getLessonInformation once the url fields are set.
			switch (msg.what) {
			case 1:
				listview.setAdapter(new CourseAdapter());
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SharedPreferences sharedPreferences = getActivity()
								.getSharedPreferences("logintoken",
										Context.MODE_PRIVATE);
						token = sharedPreferences.getString("token", null);
						if (token == null) {
							Intent intent = new Intent(getActivity(),
									LoginPage.class);
							startActivity(intent);
						} else {
							// position indexes allLessonId directly, which matches because the
							// adapter shows the lessons in list order.
							lessonId = allLessonId.get(position);
							getLessonInformation();

						}

					}
				});
				break;
			case 2:
				// Starts the player in playback mode with the EPlayerLoginTypeAuthReverse login
				// type, passing the parsed room id, customer and validation string, and no
				// playback id.
				EPlayerData playerData=new EPlayerData();
				playerData.liveClassroomId = classroomId;
				playerData.customer = customer;
				playerData.loginType = EPlayerLoginType.EPlayerLoginTypeAuthReverse;
				playerData.validateStr = exstr;
				playerData.playModel = EPlayerPlayModelType.EPlayerPlayModelTypePlayback;
				playerData.playbackid=null;
				ActivityUtil.initPlayer(getActivity(), playerData);
				break;

			}
		}
	}

	/**
	 * Takes the text from "liveClassroomId=" up to the first "customer", then strips the key and
	 * every "&". For "...liveClassroomId=12&customer=ab&customerType=1&exStr=zz" it returns "12".
	 * If either marker is missing, indexOf gives -1 and substring throws.
	 */
	public String getRoomId(String url) {
		return url.substring(url.indexOf("liveClassroomId="),
				url.indexOf("customer")).replace("liveClassroomId=", "").replace(
				"&", "");
	}

	/**
	 * Same scheme, from "customer=" to "customerType"; the example url above gives "ab".
	 */
	public String getCustomer(String url) {
		return url.substring(url.indexOf("customer="),
				url.indexOf("customerType")).replace("customer=", "").replace("&",
				"");
	}

	/**
	 * Everything after "exStr=" to the end of the url, so any parameter after it would be
	 * included; the example url gives "zz".
	 */
	public String getExstr(String url) {
		return url.substring(url.indexOf("exStr="), url.length()).replace(
				"exStr=", "");
	}

	public class CourseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// number is 0 until the first response, and the adapter is only attached after the
			// lists are filled.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(getActivity());
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its views are cached in a ViewHolder only
			// when no convertView is passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fragment_coursedirectory_item,
						null);
				holder.xiazai = (ImageView) convertView.findViewById(R.id.fragment_coursedirectory_xiazai);
				holder.title = (TextView) convertView.findViewById(R.id.fragment_coursedirectory__title);
				holder.shiting=(TextView)convertView.findViewById(R.id.fragment_coursedirectory_shiting);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Lessons are numbered from 1, so position 0 is shown as "课时1:" followed by its title.
			int lessonNumber = position + 1;
			// A free flag of "0" hides the shiting label and any other value shows it; both
			// branches are needed because a recycled row keeps its previous visibility.
			if (allDirectoryFree.get(position).equals("0")) {
				holder.shiting.setVisibility(View.GONE);
			} else {
				holder.shiting.setVisibility(View.VISIBLE);

			}
			
			holder.title.setText("课时"+lessonNumber+":"+ allLessonTitle.get(position));
			/**
			 * 本地没有token时跳转到login界面，否则提示暂时无法下载
			 */
			holder.xiazai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferences = getActivity()
							.getSharedPreferences("logintoken",
									Context.MODE_PRIVATE);
					token = sharedPreferences.getString("token", null);
					if (token == null) {
						Intent intent = new Intent(getActivity(),
								LoginPage.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.in_from_right,
								R.anim.out_from_right);
					} else {
						Toast.makeText(getActivity(), "暂时无法下载，敬请期待", Toast.LENGTH_SHORT).show();

					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the row's views in the row's tag, so getView does not look them up again on each
	 * bind.
	 */
	public class ViewHolder {
		TextView title;
		TextView shiting;
		ImageView type;
		ImageView xiazai;
	}
}
