/*
 * Shows a course's lesson list fetched from the server and sends a tapped lesson to a video/audio
 * player, slide viewer or file page, or starts its download. onCreateView reads the token and
 * course id from shared preferences and posts the lesson-list request. Its callback fills parallel
 * lists indexed by row position, then sends message 1 to MainHandler, which rebinds the adapter
 * and installs the row click listener. A tap records playPosition and calls getMediaUri, whose
 * callback posts message 2, 4 or 6; the handler writes the data into a named preferences file
 * before starting the target activity. The download icon checks the finishList table, then
 * getDownloadUri fetches an address and starts an Async task registered in AppConstants.mapTask.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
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
import com.evnotor.ttxl.activity.MyDownloadCourse;
import com.evnotor.ttxl.activity.NormalCourseFilePlay;
import com.evnotor.ttxl.activity.NormalCoursePlayActivity;
import com.evnotor.ttxl.activity.NormalCoursePptPlay;
import com.evnotor.ttxl.download.task.AppConstants;
import com.evnotor.ttxl.download.task.Async;
import com.evnotor.ttxl.download.task.DBHelper;
import com.evnotor.ttxl.http.bean.CourseDirecttoryBean;
import com.evnotor.ttxl.http.bean.CourseDirecttoryBean2;
import com.evnotor.ttxl.http.bean.NormalCourseDirectory;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;

/**
 * 课程目录的详情
 *
 */
public class CourseDirectory extends Fragment {

	private ListView listview;
	private View view;
	private String token;
	private String courseId;
	/**
	 * Lesson count from the last successful list response; CourseAdapter.getCount returns it, so
	 * it must never exceed the sizes of the parallel lists. It is 0 until the first response
	 * arrives.
	 */
	private int number;
	private String mediaUri;
	/**
	 * Row index of the last tapped lesson. The getMediaUri callback and handler cases 2, 4 and 6
	 * all read allType and allLessonTitle at this index, so it must be set before getMediaUri is
	 * called.
	 */
	private int playPosition;
	/**
	 * These lists run in parallel: the same index in each describes the same lesson, and
	 * getDirectory refills them together in server order.
	 */
	private List<String> allLessonTitle = new ArrayList<String>();
	private List<String> allLessonId = new ArrayList<String>();
	private List<String> allLenth = new ArrayList<String>();
	private List<String> allMediaUri = new ArrayList<String>();
	private List<String> allDirectoryFree = new ArrayList<String>();
	private List<String> allMediaId = new ArrayList<String>();
	private String fileHtml;
	private List<String> allType = new ArrayList<String>();
	/**
	 * Slide count from the last ppt response, stored next to the mediauri keys so the viewer knows
	 * how many of them belong to this deck.
	 */
	private int pptNumber;
	private List<String> allPpt = new ArrayList<String>();
	private String courseName;
	private String lessonUrl;
	private String lessonName;
	/**
	 * Row whose download icon was tapped; getDownloadUri takes the lesson id from this index.
	 */
	private int downloadPositon;
	private String errorInformation;
	private Button button1;
	private Button button2;
	private String teacherName;
	private DBHelper dbHelper;
	private static final String TAG = "downloadingfragment";
	/**
	 * Receives one map per download started from this screen.
	 */
	ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	/**
	 * Replaced by a fresh map for each download, so each Async task keeps its own copy of the
	 * lesson data.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	private List<String> allSelectName;

	// 进入的时候启动这个fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_coursedirectory, null);

		initView();
		// initData only starts an asynchronous request, so the adapter set below first shows
		// number rows, zero on first load; the real rows appear when message 1 rebinds the list.
		initData();

		listview.setAdapter(new CourseAdapter());

		return view;
	}

	public void initView() {

		listview = (ListView) view.findViewById(R.id.coursedirectory);

	}

	public void initData() {

		// Must exist before any download tap, because isDownload opens its database through it.
		dbHelper = new DBHelper(getActivity());

		SharedPreferences preferences = getActivity().getSharedPreferences(
				"logintoken", Context.MODE_PRIVATE);
		// Null when no login has been saved; later requests send whatever value is here.
		token = preferences.getString("token", null);

		SharedPreferences courseInformationPreferences = getActivity()
				.getSharedPreferences("toinformation", Context.MODE_PRIVATE);
		courseId = courseInformationPreferences.getString("courseId", null);

		getDirectory();
	}

	public void getDirectory() {

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.courseapi.example/mapi_v3/Lesson/getCourseLessons",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The response can arrive after the fragment has left its activity;
						// getActivity is then null, and the toast below would need a Context.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "获取课程目录信息失败",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						NormalCourseDirectory bean = gson.fromJson(responseInfo.result,
								NormalCourseDirectory.class);
						// When the response has no lessons, the lists and number keep their
						// previous values, so an earlier list stays on screen.
						if (bean.lessons != null) {
							number = bean.getLessons().size();
							// 清除上一次请求的数据
							allMediaId.clear(); allLessonTitle.clear(); allType.clear();
							allLessonId.clear(); allDirectoryFree.clear(); allLenth.clear();
							for (int i = 0; i < number; i++) {
								allMediaId.add(bean.getLessons().get(i)
										.getMediaId());
								allLessonTitle.add(bean.getLessons().get(i)
										.getTitle());
								allType.add(bean.getLessons().get(i).getType());
								allLessonId.add(bean.getLessons().get(i)
										.getId());
								allDirectoryFree.add(bean.getLessons().get(i)
										.getFree());
								allLenth.add(bean.getLessons().get(i)
										.getLength());
							}
							// A Handler built with no Looper binds to the thread running this
							// callback, so message 1 is handled there after the callback returns.
							MainHandler handler = new MainHandler();
							handler.obtainMessage(1).sendToTarget();
						} else {
							Toast.makeText(getActivity(), "测试课程，该课程没有课时",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Precondition: playPosition already points at the row of lessonId, because the callback
	 * chooses how to parse the response by allType at that index, not by anything in the response.
	 */
	public void getMediaUri(String lessonId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		params.addBodyParameter(new BasicNameValuePair("lessonId", lessonId));
		params.addBodyParameter(new BasicNameValuePair("token", token));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.courseapi.example/mapi_v3/Lesson/getLesson", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "获取课时播放地址失败",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						// For example, a deck whose content holds three pages gives pptNumber 3
						// and three allPpt entries, which case 4 writes as mediauri0 to mediauri2.
						if (allType.get(playPosition).equals("ppt")) {
							CourseDirecttoryBean2 bean = gson.fromJson(
									responseInfo.result, CourseDirecttoryBean2.class);
							if (bean.getError() == null) {
								pptNumber = bean.getContent().size();
								allPpt.clear();
								for (int i = 0; i < bean.getContent().size(); i++) {
									allPpt.add(bean.getContent().get(i));
								}
								MainHandler handler = new MainHandler();
								handler.obtainMessage(4).sendToTarget();
							} else {
								// On not_login the stored token is cleared, so a later download
								// tap finds it null and goes to the login page instead of sending
								// an expired token.
								if (bean.getError().getName()
										.equals("not_login")) {
									// token过期处理：
									SharedPreferences preferences = getActivity()
											.getSharedPreferences("logintoken",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("token", null);
									editor.commit();

									Intent intent = new Intent(getActivity(),
											LoginPage.class);
									startActivity(intent);
									getActivity()
											.overridePendingTransition(
													R.anim.in_from_right,
													R.anim.out_from_right);
								} else {
									Toast.makeText(getActivity(),
											bean.getError().getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else if (allType.get(playPosition).equals("video")
								|| allType.get(playPosition).equals("audio")) {

							CourseDirecttoryBean bean = gson.fromJson(
									responseInfo.result, CourseDirecttoryBean.class);

							if (bean.getError() == null) {
								// 可以播放视频
								if (bean.getType().equals("video")) {

									mediaUri = bean.getMediaUri();
									allMediaUri.add(bean.getMediaUri());
									MainHandler handler = new MainHandler();
									handler.obtainMessage(2).sendToTarget();
								} else if (bean.getType().equals("audio")) {
									mediaUri = bean.getMediaUri();
									allMediaUri.add(bean.getMediaUri());
									MainHandler handler = new MainHandler();
									handler.obtainMessage(2).sendToTarget();
								}
							} else {// 未登录，token过期的处理
								if (bean.getError().getName()
										.equals("not_login")) {
									Intent intent = new Intent(getActivity(),
											LoginPage.class);
									startActivity(intent);
									getActivity()
											.overridePendingTransition(
													R.anim.in_from_right,
													R.anim.out_from_right);
								} else {
									Toast.makeText(getActivity(),
											bean.getError().getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else if (allType.get(playPosition).equals("flash")) {
							Toast.makeText(getActivity(), "暂不支持flash文件的播放",
									Toast.LENGTH_SHORT).show();
						} else {
							// Any lesson type other than ppt, video, audio or flash is handled as
							// a file: the content is kept as HTML in fileHtml for message 6.
							CourseDirecttoryBean bean = gson.fromJson(
									responseInfo.result, CourseDirecttoryBean.class);
							// 处理文件
							if (bean.getError() == null) {
								fileHtml = bean.getContent();
								MainHandler handler = new MainHandler();
								handler.obtainMessage(6).sendToTarget();
							} else {
								if (bean.getError().getName()
										.equals("not_login")) {
									Intent intent = new Intent(getActivity(),
											LoginPage.class);
									startActivity(intent);
									getActivity()
											.overridePendingTransition(
													R.anim.in_from_right,
													R.anim.out_from_right);
								} else {
									Toast.makeText(getActivity(),
											bean.getError().getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}

						}
					}
				});

	}

	/**
	 * Message codes: 1 means the lesson list is ready, 2 play media, 3 open the download page, 4
	 * show slides, 6 show a file. Each screen change passes its data through a preferences file
	 * rather than Intent extras.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// A new adapter is set so the list asks getCount again and picks up the new
				// number.
				listview.setAdapter(new CourseAdapter());

				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 获取token
						SharedPreferences preferences = getActivity()
								.getSharedPreferences("logintoken", Context.MODE_PRIVATE);
						// The token is read again at tap time because the user may have logged in
						// since the fragment was created.
						token = preferences.getString("token", null);

						playPosition = position;

						getMediaUri(allLessonId.get(position));

					}
				});

				break;
			case 2:
				Intent intent = new Intent(getActivity(),
						NormalCoursePlayActivity.class);
				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("toplay", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("uri", mediaUri);
				editor.putString("title", allLessonTitle.get(playPosition));
				editor.putString("courseId", courseId);
				editor.putString("lessonId", allLessonId.get(playPosition));
				// commit writes synchronously, so the values are stored before the next line
				// starts the player that reads them.
				editor.commit();
				startActivity(intent);

				break;
			case 3:
				// 下载功能的处理：
				SharedPreferences todownloadPreferences = getActivity()
						.getSharedPreferences("todownload", Context.MODE_PRIVATE);
				SharedPreferences.Editor downloadEditor = todownloadPreferences.edit();
				downloadEditor.putString("lessonName", lessonName);
				downloadEditor.putString("lessonUrl", lessonUrl);
				downloadEditor.putString("teacherName", teacherName);
				downloadEditor.commit();
				Intent toDownloadIntent = new Intent(getActivity(),
						MyDownloadCourse.class);
				startActivity(toDownloadIntent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_from_right);
				break;
			case 4:

				Intent toPptIntent = new Intent(getActivity(),
						NormalCoursePptPlay.class);

				// 准备去web显示
				SharedPreferences webshared = getActivity()
						.getSharedPreferences("toweb", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorweb = webshared.edit();
				// Keys are mediauri0 upward. Keys left from an earlier, longer deck are not
				// removed, so only pptNumber marks how many belong to this deck.
				for (int i = 0; i < allPpt.size(); i++) {
					editorweb.putString("mediauri" + i, allPpt.get(i));
				}
				editorweb.putInt("pptNumber", pptNumber);
				editorweb.putString("title", allLessonTitle.get(playPosition));
				editorweb.commit();

				startActivity(toPptIntent);

				break;
			case 6:
				// 准备去文件页显示
				SharedPreferences tofilePreferences = getActivity()
						.getSharedPreferences("tofile", Context.MODE_PRIVATE);
				SharedPreferences.Editor fileEditor = tofilePreferences.edit();
				fileEditor.putString("file", fileHtml);
				fileEditor.putString("title", allLessonTitle.get(playPosition));
				fileEditor.commit();

				Intent toFileIntent = new Intent(getActivity(),
						NormalCourseFilePlay.class);
				startActivity(toFileIntent);
				break;

			}
		}
	}

	/**
	 * Builds rows from the parallel lists; getItem and getItemId return placeholders because rows
	 * are located only by position.
	 */
	public class CourseAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// Recycled rows reuse the views cached in the ViewHolder tag, so findViewById runs
			// only when a row is first inflated.
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fragment_coursedirectory_item,
						null);
				viewHolder.xiazai = (ImageView) convertView
						.findViewById(R.id.fragment_coursedirectory_xiazai);
				viewHolder.length = (TextView) convertView
						.findViewById(R.id.fragment_coursedirectory_time);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.fragment_coursedirectory__title);
				viewHolder.type = (ImageView) convertView
						.findViewById(R.id.fragment_coursedirectory_type);
				viewHolder.shiting = (TextView) convertView
						.findViewById(R.id.fragment_coursedirectory_shiting);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Lessons are numbered from one: position 0 with title "Intro" shows "课时1:Intro".
			int i = position + 1;

			// A free flag of "0" hides the trial label; every other value, including an empty
			// string, shows it.
			if (allDirectoryFree.get(position).equals("0")) {
				viewHolder.shiting.setVisibility(View.GONE);
			} else {
				viewHolder.shiting.setVisibility(View.VISIBLE);
			}

			viewHolder.length.setText(allLenth.get(position));

			viewHolder.title.setText("课时" + i + ":" + allLessonTitle.get(position));

			// The listener is set again on every bind so that a recycled row acts on its current
			// position, not the one it was first built for.
			viewHolder.xiazai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences preferences = getActivity()
							.getSharedPreferences("logintoken", Context.MODE_PRIVATE);
					token = preferences.getString("token", null);
					if (token == null) {
						Intent intent = new Intent(getActivity(),
								LoginPage.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.in_from_right, R.anim.out_from_right);
					} else {
						// The match is on lesson title against names in the finishList table, so
						// two lessons with the same title count as the same download.
						if (isDownload(allLessonTitle.get(position))) {
							Toast.makeText(getActivity(), "您已成功下载过该课时",
									Toast.LENGTH_SHORT).show();
						} else {
							downloadPositon = position;

							// Only video and audio lessons request a download address; every other
							// type just shows a toast.
							if (allType.get(downloadPositon).equals("video")) {
								getDownloadUri();
							} else if (allType.get(downloadPositon).equals(
									"audio")) {
								getDownloadUri();
							} else {
								Toast.makeText(
										getActivity(),
										"抱歉，只提供视频和音频的下载",
										Toast.LENGTH_SHORT).show();
							}

						}
					}
				}
			});

			return convertView;
		}
	}

	public class ViewHolder {
		TextView title;
		TextView length;
		ImageView xiazai;
		ImageView type;
		TextView shiting;
	}

	/**
	 * Removes every occurrence of the substring, leaving the rest intact: "a?hideBeginning=1&b=2"
	 * becomes "a?&b=2".
	 */
	public String getRoomId(String rUrl) {
		return rUrl.replace("hideBeginning=1", "");

	}

	/**
	 * Sends the token, the device model and brand, the course id and the lesson id at
	 * downloadPositon. The callback starts a download unless the returned URL is already in
	 * AppConstants.listUrl.
	 */
	public void getDownloadUri() {

		RequestParams params = new RequestParams();

		String phoneModel = Build.MODEL; // 手机型号
		String phoneBrand = Build.BRAND;// 手机品牌

		params.addBodyParameter(new BasicNameValuePair("token", token));

		params.addBodyParameter("phone_model", phoneModel);
		params.addBodyParameter("phone_brand", phoneBrand);

		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		params.addBodyParameter(new BasicNameValuePair("lessonId",
				allLessonId.get(downloadPositon)));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.courseapi.example/mapi_v3/Lesson/gettesturlLesson",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "课时下载地址请求失败",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						CourseDirecttoryBean bean = gson.fromJson(responseInfo.result,
								CourseDirecttoryBean.class);
						if (bean.error == null) {
							courseName = bean.getCourse();
							lessonUrl = bean.getLessonUrl();
							lessonName = bean.getLessonName();
							// Lessons with no teacher name fall back to a fixed label, so the task
							// map never holds a null teachername.
							if (bean.teacherName == null) {
								teacherName = "在线课堂";
							} else {
								teacherName = bean.getTeacherName();
							}

							boolean inDownloadList = false;
							// 判断该课时是否已经在下载列表之中
							for (String url : AppConstants.listUrl) {
								// Compared without regard to case, so URLs that differ only in
								// letter case count as the same download.
								if (lessonUrl.equalsIgnoreCase(url)) {
									inDownloadList = true;

									Toast.makeText(getActivity(), "该课时已经下载",
											Toast.LENGTH_SHORT).show();
									break;
								}
							}
							if (!inDownloadList) {

								Toast.makeText(getActivity(),
										"正在下载，可在“下载课程”栏目中查看进度",
										Toast.LENGTH_SHORT).show();
								// 开启下载进程
								map = new HashMap<String, String>();
								map.put("name", lessonName);
								map.put("courseName", courseName);

								map.put("url", lessonUrl);
								map.put("teachername", teacherName);

								datas.add(map);

								Async task = new Async();
								task.setDataMap(map);
								task.setContext(getActivity());
								// The task is registered under its URL before it starts, so it can
								// be looked up by URL while it runs.
								AppConstants.mapTask.put(lessonUrl, task);
								// 按系统版本选择任务的执行方式
								if (AppConstants.osVersion.startsWith("2.")
										|| AppConstants.osVersion
												.startsWith("1.")) {
									task.execute(lessonUrl);
								} else {
									task.executeOnExecutor(
											Executors.newFixedThreadPool(5),
											lessonUrl);
								}

							}

						} else {
							Toast.makeText(getActivity(),
									bean.getError().getMessage(),
									Toast.LENGTH_SHORT).show();

							// The server message is shown first; only for not_login is the stored
							// token also cleared, so the next tap goes to the login page.
							if (bean.getError().getName().equals("not_login")) {
								// token过期处理：
								SharedPreferences preferences = getActivity()
										.getSharedPreferences("logintoken", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("token", null);
								editor.commit();
							}

						}
					}
				});

	}

	/**
	 * Loads every name from finishList and returns true if any name equals the title exactly; an
	 * empty table gives false.
	 */
	public boolean isDownload(String lessontitle) {
		boolean ishas = false;
		// 先把所有已经下载完成的课时名称查询出来，放在一个list集合里面
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] columns = new String[] { "name" };
		Cursor cursor = db.query("finishList", columns, null, null, null, null,
				null);// 一次性查询出finishList里面所有的名称
		allSelectName = new ArrayList<String>();
		// If the cursor has a first row, the do-while collects all rows and the break ends the
		// outer loop after one pass; with no rows the loop body is skipped.
		while (cursor.moveToFirst()) {
			do {
				allSelectName.add(cursor.getString(cursor
						.getColumnIndex("name")));
			} while (cursor.moveToNext());
			break;
		}
		// 判断已下载的名称中是否包含当前课时的名称
		for (int i = 0; i < allSelectName.size(); i++) {
			if (allSelectName.get(i).equals(lessontitle)) {
				ishas = true;
			}
		}
		return ishas;
	}
}
