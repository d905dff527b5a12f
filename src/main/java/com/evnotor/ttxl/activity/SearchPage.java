/*
 * Searches a remote course or article service and lists the results, picking the request by a
 * "where" value read from the "tosearch" preferences when the page opens. onCreate calls initView
 * to find the views and read "where", and then initData to post a hint message. A tap on the
 * search icon sends one of four asynchronous POST requests. Each success callback replaces a group
 * of parallel lists, sets courseNumbber and the per-row viewtype marks, and posts a message (3 to
 * 6) to a new MainHandler. The handler then switches between the found and not-found layouts and
 * attaches an adapter that reads the same lists by position. Row taps store an id in preferences
 * and open a detail activity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.GetArt;
import com.evnotor.ttxl.http.bean.LiveAndRecording;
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

/**
 * The activity is the click listener for both the back image and the search image, so onClick
 * tells them apart by view id.
 */
public class SearchPage extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android rejects window features
		// once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_search);
		// initView must run first, because initData reads "where" and the search view, which
		// initView assigns.
		initView();
		initData();
	}

	////UI控件
	private ListView listview_find,listview_notfind;
	/**
	 * Tapping this image finishes the activity (see onClick).
	 */
	private ImageView fanhui;
	private EditText edittext;
	/**
	 * After any search reply, one of these two containers is VISIBLE and the other GONE:
	 * search_notfind when courseNumbber is 0, search_find otherwise.
	 */
	private LinearLayout search_find,search_notfind;
	/**
	 * Shows the result count for course searches (messages 3 to 5); the article branch leaves it
	 * unchanged.
	 */
	private TextView search_number;
	
	////加载到的数据存放在未知
	private List<String> searchAuthor = new ArrayList<String>();
	/**
	 * searchAuthor and searchNumber are parallel to price and the title lists: entry i of each
	 * belongs to row i, and all are rebuilt together by every course search.
	 */
	private List<String> searchNumber = new ArrayList<String>();
	
	/**
	 * Article ids by row, read when an article row is tapped to hand the id to ArtLook.
	 */
	private List<String> allArtId = new ArrayList<String>();
	
	////总课程数量
	private int courseNumbber = 0;
	
	////搜索按钮
	private ImageView search;
	
	public boolean isSearch = true;
	
	/**
	 * Filled only by getCourse1 and read only by Course1Adapter.
	 */
	private List<String> recordingUri = new ArrayList<String>();
	private List<String> recordingTitle = new ArrayList<String>();
	
	/**
	 * Filled only by getCourse2 and read only by Course2Adapter.
	 */
	private List<String> liveUri = new ArrayList<String>();
	private List<String> liveTitle= new ArrayList<String>();
	
	////文章内容总表
	private List<String> allTitle = new ArrayList<String>();
	/**
	 * allTitle and allUri are shared by getCourse3 (course titles and pictures) and getArt
	 * (article titles and thumbs); each of these replaces both lists, so they hold whichever
	 * search answered last.
	 */
	private List<String> allUri = new ArrayList<String>();
	
	////这里是用来区分是精品还是考试的，0是精品，1是考试
	private int[] viewtype = new int[200];

	////所有item列表
	private List<String> upsNum = new ArrayList<String>();
	/**
	 * Article lists filled by getArt: ups and favorite counts, category codes and names, summaries
	 * and bodies, all indexed by row.
	 */
	private List<String> favoriteNum = new ArrayList<String>();
	private List<String> allCode = new ArrayList<String>();
	private List<String> allSummary = new ArrayList<String>();
	private List<String> allName = new ArrayList<String>();
	
	////这里是全部的courseid表
	private List<String> allCourseID = new ArrayList<String>();
	/**
	 * Article bodies by row, copied into the "toartlook" preferences together with the id when a
	 * row is tapped.
	 */
	private List<String> allBody = new ArrayList<String>();
	
	////精彩推荐的属性
	private List<String> uri = new ArrayList<String>();
	private List<String> title = new ArrayList<String>();
	private List<String> studynumber = new ArrayList<String>();
	private List<String> allID = new ArrayList<String>();
	/**
	 * Stays null until the first successful course search, and the three course adapters read from
	 * it.
	 */
	private List<String> price;
	
	////数据从whereActivity了解
	private String where;
	/**
	 * Binds every view field and reads "where". getString returns its default of null when the
	 * "tosearch" file has no "where" key.
	 */
	public void initView(){
		search_number = (TextView) findViewById(R.id.activity_searchpage_number);
		listview_find = (ListView) findViewById(R.id.activity_searchfind_listview);
		listview_notfind = (ListView) findViewById(R.id.activity_searchnotfind_listview);
		fanhui = (ImageView) findViewById(R.id.activity_searchpagge_fanhui);
		fanhui.setOnClickListener(this);
		edittext = (EditText) findViewById(R.id.activity_search_edittext);
		search_find = (LinearLayout) findViewById(R.id.search_find);
		search_notfind = (LinearLayout) findViewById(R.id.search_notfind);
		
		search = (ImageView) findViewById(R.id.activity_imageview_search);
		////用来区分哪个页面的选择
		SharedPreferences sp = this.getSharedPreferences("tosearch", Context.MODE_PRIVATE);
		this.where = sp.getString("where", null);
		
	}
	/**
	 * The hint is set through a handler message, so it appears on a later turn of the main loop
	 * rather than within this call.
	 */
	public void initData(){
		this.isArtfragment();
		search.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.activity_searchpagge_fanhui:
				this.finish();
				break;
			case R.id.activity_imageview_search:
				////根据来源页面选择搜索方式
				if (where.equals("MoreNewestPage")) {
					getCourse1();
				}else if (where.equals("MoreHotPage")) {
					getCourse2();
				}else if (where.equals("MainActivity")) {
					getCourse3();
				}else if (where.equals("findfragment")) {
					getCourse3();
				}else if (where.equals("ArtFragment")){
					getArt();
				}
				break;
		}	
	}
	
	////获得MoreNewestPage的搜索结果
	public void getCourse1(){
		// Blank input only shows a toast; no request is sent and the rows on screen stay as they
		// are.
		if (edittext.getText().toString().equals("")) {
			Toast.makeText(SearchPage.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			// Fields are sent as POST form parameters: a limit of 1000 results plus the typed
			// text.
			params.addBodyParameter(new BasicNameValuePair("limit","1000"));
			params.addBodyParameter(new BasicNameValuePair("search",edittext.getText().toString()));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://www.course-api.example/mapi_v3/Course/searchCourse", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(SearchPage.this,"请检查网络",Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Only the lists Course1Adapter reads are rebuilt here; the live and
							// article lists keep whatever they held before.
							price = new ArrayList<String>();
							allCourseID = new ArrayList<String>();
							recordingTitle = new ArrayList<String>();
							recordingUri = new ArrayList<String>();
							searchAuthor = new ArrayList<String>();
							searchNumber = new ArrayList<String>();
							Gson gson = new Gson();
							
							LiveAndRecording bean = gson.fromJson(responseInfo.result, LiveAndRecording.class);
							// An empty data list gives 0, which makes message 3 show the not-found
							// layout.
							courseNumbber = bean.getData().size();
							viewtype = new int[courseNumbber];
							for (int i=0; i<courseNumbber; i++) {
								allCourseID.add(bean.getData().get(i).getId());
								recordingTitle.add(bean.getData().get(i).getTitle());
								recordingUri.add(bean.getData().get(i).getLargePicture());
								// A course without teachers gets a fixed author text; with two or
								// more teachers, only the first one's nickname is used.
								if (bean.getData().get(i).getTeachers().size() == 0) {
									searchAuthor.add("示例讲师");
								}else {
									searchAuthor.add(bean.getData().get(i).getTeachers().get(0).getNickname());
								}
								price.add(bean.getData().get(i).getPrice());
								searchNumber.add(bean.getData().get(i).getStudentNum());
								// Every row is marked 0, so each tap in this result set opens
								// NormalCourseInformationActivity.
								viewtype[i] = 0;
							}
							// Message 3 attaches Course1Adapter.
							new MainHandler().obtainMessage(3).sendToTarget();
						}
					});
		}
		
	}
	////直播课程的搜索
	public void getCourse2(){
		if (edittext.getText().toString().equals("")) {
			Toast.makeText(SearchPage.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			params.addBodyParameter(new BasicNameValuePair("search",edittext.getText().toString()));
			params.addBodyParameter(new BasicNameValuePair("limit","1000"));
			// The extra "live" type field is what separates this request from getCourse1's.
			params.addBodyParameter(new BasicNameValuePair("type","live"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://www.course-api.example/mapi_v3/Course/searchCourse", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(SearchPage.this,"请检查网络",Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The lists are reset only when the answer comes, as in getCourse1, so
							// the shown list keeps its rows while the input is blank or loading.
							price = new ArrayList<String>();
							allCourseID = new ArrayList<String>();
							liveTitle = new ArrayList<String>();
							liveUri = new ArrayList<String>();
							searchAuthor = new ArrayList<String>();
							searchNumber = new ArrayList<String>();
							Gson gson = new Gson();
							LiveAndRecording bean = gson.fromJson(responseInfo.result, LiveAndRecording.class);
							courseNumbber = bean.getData().size();
							viewtype = new int[courseNumbber];
							for (int i=0; i<courseNumbber; i++) {
								allCourseID.add(bean.getData().get(i).getId());
								liveTitle.add(bean.getData().get(i).getTitle());
								
								if (bean.getData().get(i).getTeachers().size() == 0) {
									searchAuthor.add("示例讲师");
								}else {
									searchAuthor.add(bean.getData().get(i).getTeachers().get(0).getNickname());
								}	
								price.add(bean.getData().get(i).getPrice());
								searchNumber.add(bean.getData().get(i).getStudentNum());
								liveUri.add(bean.getData().get(i).getLargePicture());
								// Every row is marked 1, so listItem opens LiveInformationActivity
								// with that row's course id.
								viewtype[i] = 1;
							}
							// Message 4 attaches Course2Adapter.
							new MainHandler().obtainMessage(4).sendToTarget();
						}
					});
		}
		
	}
	////mainfragment以及foundfragment页面的搜索
	public void getCourse3(){
		if (edittext.getText().toString().equals("")) {
			Toast.makeText(SearchPage.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			params.addBodyParameter(new BasicNameValuePair("type",""));
			params.addBodyParameter(new BasicNameValuePair("search",edittext.getText().toString()));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://www.course-api.example/mapi_v3/Course/searchCourse", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(SearchPage.this,"请检查网络",Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							price = new ArrayList<String>();
							////当前页面有四个list，其中的两个等同于recordinglist，另外两个等同于livecourselist，所以在这里就统一了一下
							allCourseID = new ArrayList<String>();
							allTitle = new ArrayList<String>();
							allUri = new ArrayList<String>();
							searchAuthor = new ArrayList<String>();
							searchNumber = new ArrayList<String>();
							List<LiveAndRecording> list = new ArrayList<LiveAndRecording>();
							Gson gson = new Gson();
							LiveAndRecording bean = gson.fromJson(responseInfo.result, LiveAndRecording.class);
							courseNumbber = bean.getData().size();
							// Every search makes a new array with one type mark per result, so no
							// mark from an earlier search stays and any number of results fits.
							viewtype = new int[courseNumbber];
							for (int i=0; i<courseNumbber; i++) {									
								price.add(bean.getData().get(i).getPrice());
								allCourseID.add(bean.getData().get(i).getId());
								allTitle.add(bean.getData().get(i).getTitle());
								allUri.add(bean.getData().get(i).getLargePicture());
								if (bean.getData().get(i).getTeachers().size() == 0) {
									searchAuthor.add("示例讲师");
								}else {
									searchAuthor.add(bean.getData().get(i).getTeachers().get(0).getNickname());
								}
								searchNumber.add(bean.getData().get(i).getStudentNum());
								// Only the type "normal" gives 0 and any other value gives 1. For
								// results typed normal, live, normal the marks are {0,1,0}: row 1
								// uses the live layout and opens the live detail page.
								if (bean.getData().get(i).getType().equals("normal")) {
									viewtype[i] = 0;
								}else {
									viewtype[i] = 1;
								}
							}
							// Message 5 attaches Course3Adapter, which picks each row's layout
							// from these marks.
							new MainHandler().obtainMessage(5).sendToTarget();
						}
					});
		}
		
	}
	////获得Art请求
	public void getArt(){
		if (edittext.getText().toString().equals("") ) {
			Toast.makeText(SearchPage.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			// Article search uses its own field names: pagesize 200 and keywords.
			params.addBodyParameter(new BasicNameValuePair("pagesize","200"));
			params.addBodyParameter(new BasicNameValuePair("keywords",edittext.getText().toString()));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://www.course-api.example/mapi_v3/Articles/getArticlesList", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(SearchPage.this,"文章搜索接口调用失败",Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							////清空上一次搜索的结果
							allArtId = new ArrayList<String>();
							allName = new ArrayList<String>();
							allSummary = new ArrayList<String>();
							allCode = new ArrayList<String>();
							allTitle = new ArrayList<String>();
							allUri = new ArrayList<String>();
							upsNum = new ArrayList<String>();
							favoriteNum = new ArrayList<String>();
							allBody = new ArrayList<String>();
							Gson gson = new Gson();
							GetArt bean = gson.fromJson(responseInfo.result, GetArt.class);
							courseNumbber = bean.getData().size();
							for (int i = 0; i < bean.getData().size(); i++) {
								// Category codes acc, exam and paper get mark 1 and the exam-style
								// row; every other code gets 0. For example, codes {exam, x} give
								// {1, 0}.
								if (bean.getData().get(i).getCategory_code().equals("acc") || bean.getData().get(i).getCategory_code().equals("exam")
										 || bean.getData().get(i).getCategory_code().equals("paper")) {
									viewtype[i] = 1;
								}else {
									viewtype[i] = 0;
								}
								allArtId.add(bean.getData().get(i).getId());
								allName.add(bean.getData().get(i).getCategory_name());
								allSummary.add(bean.getData().get(i).getSummary());
								allCode.add(bean.getData().get(i).getCategory_code());
								courseNumbber = bean.getData().size();
								allTitle.add(bean.getData().get(i).getTitle());
								allUri.add(bean.getData().get(i).getThumb());
								upsNum.add(bean.getData().get(i).getUpsNum());
								favoriteNum.add(bean.getData().get(i).getFavoriteNum());
								allBody.add(bean.getData().get(i).getBody());
							}
							// Message 6 attaches ArtAdapter and its own row-click handler.
							new MainHandler().obtainMessage(6).sendToTarget();
						}
					});
		}
	}
	////判断是在文章fragment进入的还是在course那些类别中进入的搜索功能
	public void isArtfragment(){
		// Only ArtFragment gets the article hint (message 1); every other source gets the course
		// hint (message 2).
		if (where.equals("ArtFragment")) {			
			new MainHandler().obtainMessage(1).sendToTarget();
		}else {
			new MainHandler().obtainMessage(2).sendToTarget();
		}
	}
	
	/**
	 * A new instance is made for each message, and the no-argument Handler binds to the creating
	 * thread's Looper. Cases 3 to 5 differ only in the adapter class; case 6 also sets its own
	 * click listener instead of calling listItem.
	 */
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					edittext.setHint("请输入您要搜索的文章");
					break;
				case 2:
					edittext.setHint("请输入您要搜索的课程");
					break;
				// MoreNewestPage的搜索结果
				case 3:
					// With no results the old adapter stays on listview_find, but its container is
					// hidden.
					if (courseNumbber == 0) {
						search_notfind.setVisibility(View.VISIBLE);
						search_find.setVisibility(View.GONE);
					}else {
						
						search_number.setText(String.valueOf(courseNumbber));
						search_notfind.setVisibility(View.GONE);
						search_find.setVisibility(View.VISIBLE);
						// A fresh adapter makes the ListView re-read courseNumbber and the lists
						// that were just replaced; listItem then puts the course click handler in
						// place of any earlier one.
						listview_find.setAdapter(new Course1Adapter());
						listItem();
					}
					break;
				// MoreHotPage的搜索结果
				case 4:
					if (courseNumbber == 0) {
						search_notfind.setVisibility(View.VISIBLE);
						search_find.setVisibility(View.GONE);
					}else {
						search_number.setText(String.valueOf(courseNumbber));
						search_notfind.setVisibility(View.GONE);
						search_find.setVisibility(View.VISIBLE);
						listview_find.setAdapter(new Course2Adapter());
						listItem();
					}
					break;
					// 此为：MainActivity以及foundfragment页面
				case 5:
					if (courseNumbber == 0) {
						search_notfind.setVisibility(View.VISIBLE);
						search_find.setVisibility(View.GONE);
					}else {
						search_number.setText(String.valueOf(courseNumbber));
						search_notfind.setVisibility(View.GONE);
						search_find.setVisibility(View.VISIBLE);
						listview_find.setAdapter(new Course3Adapter());
						listItem();
					}
					break;
				case 6: 
					if (courseNumbber == 0) {	
						search_notfind.setVisibility(View.VISIBLE); 
						search_find.setVisibility(View.GONE);
					}else {
						search_notfind.setVisibility(View.GONE); 
						search_find.setVisibility(View.VISIBLE);	
						listview_find.setAdapter(new ArtAdapter());
						// setOnItemClickListener keeps a single listener, so this replaces
						// listItem's handler if a course search ran before.
						listview_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// ArtLook receives the row's id and body, plus "SearchPage" as its
								// source, through the "toartlook" preferences and not through the
								// intent.
								SharedPreferences sp = getSharedPreferences("toartlook", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("id", allArtId.get(position));
								editor.putString("body", allBody.get(position));
								editor.putString("where", "SearchPage");
								// commit writes synchronously, so the values are stored before
								// ArtLook starts and reads them.
								editor.commit();
								
								Intent intent = new Intent(SearchPage.this, ArtLook.class);
								startActivity(intent);
								// overridePendingTransition only takes effect right after
								// startActivity.
								overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
							}
						});
					}
				    break;
			}	
		}
	}
	/**
	 * Chooses the destination from the tapped row's viewtype mark: 0 writes courseId to
	 * "toinformation" and opens the normal course page; any other mark writes it to
	 * "toliveinformation" and opens the live page.
	 */
	public void listItem(){
		listview_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (viewtype[position] == 0) {
					SharedPreferences sp = getSharedPreferences("toinformation", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("courseId", allCourseID.get(position));
					// Committed synchronously before the activity starts, so the detail page can
					// read courseId.
					editor.commit();
					Intent intent = new Intent(SearchPage.this, NormalCourseInformationActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
				}else {
					SharedPreferences sp = getSharedPreferences("toliveinformation", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("courseId", allCourseID.get(position));
					editor.commit();
					Intent intent = new Intent(SearchPage.this, LiveInformationActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
				}

			}
		});
	}
	
	////获得精彩推荐的课程数据
	public void getCourse(){
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("sort","recommendedSeq"));
		params.addBodyParameter(new BasicNameValuePair("limit","1"));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://www.course-api.example/mapi_v3/InterestCourse/getRandomCourseList", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(SearchPage.this,"获取精彩推荐课程失败",Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("全部的");
						System.out.println(responseInfo.result);
						System.out.println("全部的");
						Gson gson = new Gson();
						WonderfulRecommendationHttpBean bean = gson.fromJson(responseInfo.result, WonderfulRecommendationHttpBean.class);
						bean.getData().size();
						
						for (int i=0; i<bean.getData().size(); i++) {
							System.out.println("这是数据存储环节");
							uri.add(bean.getData().get(i).getLargePicture());
							System.out.println(i);
							System.out.println(title);
							title.add(bean.getData().get(i).getTitle());
							studynumber.add(bean.getData().get(i).getStudentNum());
							// The id is turned into a String before it is stored, so allID holds
							// text like the other lists.
							allID.add(String.valueOf(bean.getData().get(i).getId()));
							System.out.println("这是数据存储环节");
						}

					}
				});
	}
	
	////这里是下面直播课程以及视频课程公用的
	public class Course3Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Rows are bound from price, searchAuthor, searchNumber, allTitle and allUri, which
			// getCourse3 fills to this same count.
			return courseNumbber;
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are given out; the click handlers look up data by position
			// alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GetCourse3Holder1 holder1 = null;
			GetCourse3Holder2 holder2 = null;
			LayoutInflater inflater = LayoutInflater.from(SearchPage.this);
			int type = this.getItemViewType(position);
			
			// A new row gets the layout for its type and keeps its holder in the view tag for
			// reuse.
			if (convertView == null) {
				switch (type) {
				////代表普通录播
				case 0:
					convertView = inflater.inflate(R.layout.activity_morenewestpage_item, null);
					holder1 = new GetCourse3Holder1();
					holder1.imageview = (ImageView) convertView.findViewById(R.id.morenew_item_image);
					holder1.title = (TextView) convertView.findViewById(R.id.morenew_item_title);
					holder1.number = (TextView) convertView.findViewById(R.id.activity_morenew_item_studentnumber);
					holder1.author = (TextView) convertView.findViewById(R.id.activity_morenew_teachername);
					holder1.price = (TextView) convertView.findViewById(R.id.activity_morenewpage_item_price);
					convertView.setTag(holder1);
					break;
				////代表直播
				case 1:
					convertView = inflater.inflate(R.layout.activity_morehotpage_item, null);
					holder2 = new GetCourse3Holder2();
					holder2.price = (TextView) convertView.findViewById(R.id.activity_morehot_item_price);
					holder2.imageview = (ImageView) convertView.findViewById(R.id.activity_morehot_item_image);
					holder2.title = (TextView) convertView.findViewById(R.id.activity_morehot_item_title);
					holder2.author = (TextView) convertView.findViewById(R.id.activity_morehot_item_author);
					holder2.number = (TextView) convertView.findViewById(R.id.activity_morehot_item_time);
					
					convertView.setTag(holder2);
					break;
				}
			}else {
				// Because getViewTypeCount is 2, the ListView hands back only a recycled row of
				// the same type, so the tag holds the matching holder class.
				switch (type) {
				case 0:
					holder1 = (GetCourse3Holder1) convertView.getTag();
					break;
				case 1:
					holder2 = (GetCourse3Holder2) convertView.getTag();
					break;
				}
			}
			
			// Both layouts show the same five values and differ only in their holder and view ids.
			switch (type) {
			case 0:
				holder1.price.setText("活动价：¥"+price.get(position));
				holder1.author.setText(searchAuthor.get(position));
				holder1.number.setText(searchNumber.get(position)+"人在学");
				holder1.title.setText(allTitle.get(position));
				BitmapUtils utils = new BitmapUtils(SearchPage.this);
				utils.display(holder1.imageview, allUri.get(position));
				break;
			case 1:
				holder2.price.setText("活动价：¥"+price.get(position));
				holder2.author.setText(searchAuthor.get(position));
				holder2.number.setText(searchNumber.get(position)+"人在学");
				holder2.title.setText(allTitle.get(position));
				BitmapUtils utils1 = new BitmapUtils(SearchPage.this);
				utils1.display(holder2.imageview, allUri.get(position));
				break;
			}
			
			return convertView;
		}
		
		public int getItemViewType(int position) {
			// Returns getCourse3's mark, which is 0 or 1 and so falls within the two types
			// declared below.
			return viewtype[position];	
		}
		public int getViewTypeCount() {
			return 2;
		}

	}
	/**
	 * Views of one newest-page row; the fields are set once when the row is inflated.
	 */
	public class GetCourse3Holder1{
		private ImageView imageview;
		private TextView title;
		private TextView number;
		private TextView price;
		private TextView author;
	}
	/**
	 * Views of one hot-page row, used by Course3Adapter for mark-1 rows.
	 */
	public class GetCourse3Holder2{
		private ImageView imageview;
		private TextView title;
		private TextView number;
		private TextView price;
		private TextView author;
	}
	
	////这里是录播课的适配器
	public class Course1Adapter extends BaseAdapter{
		public int getCount() {
			return courseNumbber;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(SearchPage.this);
			View view = null;
			Course1ViewHolder holder = null;
			// A recycled row already holds its Course1ViewHolder in the tag, so the lookups run
			// only for new rows.
			if (convertView == null) {
				view = inflater.inflate(R.layout.activity_morenewestpage_item, null);
				holder = new Course1ViewHolder();		
				holder.title = (TextView) view.findViewById(R.id.morenew_item_title);
				holder.picture = (ImageView) view.findViewById(R.id.morenew_item_image);
				holder.number = (TextView) view.findViewById(R.id.activity_morenew_item_studentnumber);
				holder.author = (TextView) view.findViewById(R.id.activity_morenew_teachername);
				holder.price = (TextView) view.findViewById(R.id.activity_morenewpage_item_price);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (Course1ViewHolder) view.getTag();
			}
			holder.price.setText("活动价：¥"+price.get(position));
			holder.author.setText(searchAuthor.get(position));
			holder.number.setText(searchNumber.get(position)+"人在学");
			holder.title.setText(recordingTitle.get(position));
			BitmapUtils utils = new BitmapUtils(SearchPage.this);
			// BitmapUtils loads the picture at the row's recordingUri into its image view.
			utils.display(holder.picture, recordingUri.get(position));
			return view;
		}
	}
	public class Course1ViewHolder{
		private ImageView picture;
		private TextView title;
		private TextView number;
		private TextView price;
		private TextView author;
	}
	
	////这里是直播课的适配器
	public class Course2Adapter extends BaseAdapter{
		public int getCount() {
			return courseNumbber;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(SearchPage.this);
			View view = null;
			Course2ViewHolder holder = null;
			// New rows inflate the hot-page item and store their holder in the tag; recycled rows
			// reuse it.
			if (convertView == null) {
				view = inflater.inflate(R.layout.activity_morehotpage_item, null);
				holder = new Course2ViewHolder();		
				holder.title = (TextView) view.findViewById(R.id.activity_morehot_item_title);
				holder.picture = (ImageView) view.findViewById(R.id.activity_morehot_item_image);
				holder.author = (TextView) view.findViewById(R.id.activity_morehot_item_author);
				holder.number = (TextView) view.findViewById(R.id.activity_morehot_item_time);
				holder.price = (TextView) view.findViewById(R.id.activity_morehot_item_price);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (Course2ViewHolder) view.getTag();
			}
			holder.price.setText("活动价：¥"+price.get(position));
			holder.author.setText(searchAuthor.get(position));
			holder.number.setText(searchNumber.get(position)+"人在学");
			holder.title.setText(liveTitle.get(position));
			
			BitmapUtils utils = new BitmapUtils(SearchPage.this);
			utils.display(holder.picture, liveUri.get(position));
			return view;
		}
	}
	public class Course2ViewHolder{
		private ImageView picture;
		private TextView title;
		private TextView number;
		private TextView price;
		private TextView author;
	}
	////未搜索到时列表项的ViewHolder
	public class NotFindViewHolder{
		public ImageView item_image;
		public TextView item_name;
		public TextView item_number;
	}
	
	////文章搜索结果的适配器
	public class ArtAdapter extends BaseAdapter{
		public int getCount() {
			return courseNumbber;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = LayoutInflater.from(SearchPage.this);
			// The type read here decides both which layout is inflated and which holder is filled.
			int type = viewtype[position];
			View view = null;
			ViewHolder holder1 = null;
			ViewHolder holder2 = null;
			if (convertView == null) {
				switch (type) {
				////代表是文章，也就是精品
				case 0:
					view = inflater.inflate(R.layout.fragment_artfragment_jingpin_item, null);
					holder1 = new ViewHolder();
					holder1.category_name = (TextView) view.findViewById(R.id.artfragment_jingpin_categoryname);
					holder1.summary = (TextView) view.findViewById(R.id.artfragment_jingpin_summary);
					holder1.title = (TextView) view.findViewById(R.id.artfragment_jingpin_title);
					holder1.image = (ImageView) view.findViewById(R.id.artfragment_jingpin_image);
					holder1.up = (TextView) view.findViewById(R.id.artfragment_jingpin_dianzan);
					holder1.favorite = (TextView) view.findViewById(R.id.artfragment_jingpin_shoucang);
					view.setTag(holder1);
					break;
				////代表是考试
				case 1:
					// The type-1 layout has no category-name view, so category_name stays null on
					// these holders and the bind step below skips it.
					view = inflater.inflate(R.layout.fragment_artfragment_kaoshi_item, null);
					holder2 = new ViewHolder();
					holder2.summary = (TextView) view.findViewById(R.id.artfragment_kaoshi_summary);
					holder2.title = (TextView) view.findViewById(R.id.artfragment_kaoshi_title);
					holder2.image = (ImageView) view.findViewById(R.id.artfragment_kaoshi_image);
					holder2.up = (TextView) view.findViewById(R.id.artfragment_kaoshi_dianzan);
					holder2.favorite = (TextView) view.findViewById(R.id.artfragment_kaoshi_shoucang);
					view.setTag(holder2);
					break;
				}
			}else {
				// As in Course3Adapter, recycled rows share the type of the new row, so the tag's
				// holder fits the expected layout.
				switch (type) {
				case 0:
					view = convertView;
					holder1 = (ViewHolder) view.getTag();
					break;
				case 1:
					view = convertView;
					holder2 = (ViewHolder) view.getTag();
					break;
				}
			}
			// Both types bind the thumb, summary, title, ups and favorites; only type 0 also shows
			// the category name.
			switch (type) {
			case 0:
				BitmapUtils utils = new BitmapUtils(SearchPage.this);
				utils.display(holder1.image, allUri.get(position));
				holder1.category_name.setText(allName.get(position));
				holder1.summary.setText(allSummary.get(position));
				holder1.title.setText(allTitle.get(position));
				holder1.up.setText(upsNum.get(position));
				holder1.favorite.setText(favoriteNum.get(position));
				break;
			case 1:
				BitmapUtils utils1 = new BitmapUtils(SearchPage.this);
				utils1.display(holder2.image, allUri.get(position));
				holder2.summary.setText(allSummary.get(position));
				holder2.title.setText(allTitle.get(position));
				holder2.up.setText(upsNum.get(position));
				holder2.favorite.setText(favoriteNum.get(position));
				break;
			}	
			return view;
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		////返回记录中某一项的表示类型
		@Override
		public int getItemViewType(int position) {	
			// The same marks that choose the layout in getView, so the ListView recycles rows
			// within each layout only.
			return viewtype[position];
		}
	}
	/**
	 * One holder class serves both article layouts; category_name is filled only for type-0 rows.
	 */
	public class ViewHolder{
		private ImageView image;
		private TextView category_name;
		private TextView summary;
		private TextView title;
		private TextView post;
		private TextView up;
		private TextView favorite;
	}
	
	
}
