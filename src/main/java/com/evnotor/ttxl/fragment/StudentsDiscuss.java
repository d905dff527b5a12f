/*
 * Shows a course's reviews and lets a logged-in user post one with a one-to-five star rating. When
 * the view is built, the course id is read from the "toinformation" preferences and all reviews
 * are fetched. The response is split into five parallel lists (content, rating, nickname, avatar
 * address, date) plus a count, and a Handler message then attaches a DiscussAdapter that reads
 * those lists by position. Star taps set starnumber, and the submit button checks login, text and
 * rating before discussSubmit posts the review. On success, the new review is appended to the same
 * lists.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.LoginPage;
import com.evnotor.ttxl.bean.CircularImage;
import com.evnotor.ttxl.http.bean.DiscussSubmitBean;
import com.evnotor.ttxl.http.bean.StudentDiscussBean;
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

public class StudentsDiscuss extends Fragment implements OnClickListener{

	/**
	 * The five lists below are parallel: index i in each belongs to the same review, and number
	 * must equal their common length because getCount returns it.
	 */
	private List<String> allDiscuss = new ArrayList<String>();
	private List<String> allTime = new ArrayList<String>();
	private List<String> allNickname = new ArrayList<String>();
	private List<String> allUri = new ArrayList<String>();
	/**
	 * Review count shown in the header and returned by getCount. It is reset by each fetch and
	 * goes up by one after each successful submit.
	 */
	private int number = 0;
	private View view;
	private ListView listview;
	public  DiscussAdapter adapter;
	private TextView allDiscussNumber;
	private String courseId;
	
	public Button submitButton;
	public EditText edittext;
	public ImageView star1;
	public ImageView star2;
	public ImageView star3;
	public ImageView star4;
	public ImageView star5;
	public String token;
	public String contentDiscuss;
	public List<String> allDiscussStarNumber = new ArrayList<String>();
	/**
	 * Selected rating, from 0 to 5. A value of 0 means no star is chosen, and it blocks
	 * submission.
	 */
	public int starnumber = 0;
	/**
	 * Toggle used only by star 1: 0 means the next tap on star 1 selects one star, and 1 means
	 * that tap clears all stars. Taps on the other stars never change it.
	 */
	public int firstStarState = 0;
	private TextView discuss_number;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_studentsdiscuss, null);
		
		// initView must run first, because the fetch started by initData later writes into
		// listview and allDiscussNumber.
		initView();
		initData();
		
		return view;
	}
	
	
	public void initView(){
		submitButton = (Button) view.findViewById(R.id.fragment_studentsdiscuss_submit);
		submitButton.setOnClickListener(this);
		
		listview = (ListView) view.findViewById(R.id.discuss_listview);
		allDiscussNumber = (TextView) view.findViewById(R.id.discuss_number);
		
		edittext = (EditText) view.findViewById(R.id.fragment_studentdiscuss_edittext);
		star1  = (ImageView) view.findViewById(R.id.fragment_studentdiscuss_star1);
		star2  = (ImageView) view.findViewById(R.id.fragment_studentdiscuss_star2);
		star3  = (ImageView) view.findViewById(R.id.fragment_studentdiscuss_star3);
		star4  = (ImageView) view.findViewById(R.id.fragment_studentdiscuss_star4);
		star5  = (ImageView) view.findViewById(R.id.fragment_studentdiscuss_star5);
		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);	
		
		
	}
	
	public void initData(){
		SharedPreferences s = getActivity().getSharedPreferences("toinformation", Context.MODE_PRIVATE);
		// Null when the preference was never written; the value is sent unchanged in both the
		// fetch and the submit requests.
		courseId  = s.getString("courseId", null);
		
		getDiscuss();
	}
	
	
	public void getDiscuss(){
		//网络请求所有评论
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		// Asks for up to 2000 reviews in a single call; no further pages are fetched.
		params.addBodyParameter(new BasicNameValuePair("limit", "2000"));
		
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://www.course-service.example/mapi_v3/Course/getReviews", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Skips the toast once the fragment is detached, since there is no Activity to
				// build it from.
				if(getActivity() == null){
					return;
				}
				Toast.makeText(getActivity(), "访问失败鸟", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println("学生讨论");
				System.out.println(response.result);
				System.out.println("学生讨论");
				Gson gson = new Gson();
				StudentDiscussBean bean = gson.fromJson(response.result, StudentDiscussBean.class);
				
				// Taken from the parsed data before the lists are refilled, so it matches their
				// new length once the loop ends.
				number = bean.getData().size();
				//清除上一次请求的数据
				allDiscuss.clear(); allDiscussStarNumber.clear(); allNickname.clear(); allUri.clear(); allTime.clear();
				// Each review adds exactly one entry to every list, which keeps the lists aligned.
				for(int i = 0 ; i < bean.getData().size() ; i++){
					allDiscuss.add(bean.getData().get(i).getContent());
					allDiscussStarNumber.add(bean.getData().get(i).getRating());
					//关于user 为空的情况
					if(bean.getData().get(i).user == null){
						allNickname.add("匿名用户");
						// An empty avatar string marks a review without a user, and getView shows
						// the default drawable for it.
						allUri.add("");
					}else{
						allNickname.add(bean.getData().get(i).getUser().getNickname());
						allUri.add(bean.getData().get(i).getUser().getMediumAvatar());
					}
					
					allTime.add(bean.getData().get(i).getCreatedTime().substring(0,10));//获取前10位数据
				}
				// The Handler binds to the looper of the thread that creates it. The header and
				// list are then updated from handleMessage when it receives message 1.
				MainHandler handler = new MainHandler();
				handler.obtainMessage(1).sendToTarget();
			}
		});
	}
	

	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				allDiscussNumber.setText("共"+number+"条评论");
				// A new adapter is made on every fetch. It holds no data of its own and reads the
				// fragment's lists, so discussSubmit only has to call notifyDataSetChanged on it.
				adapter = new DiscussAdapter();
				listview.setAdapter(adapter);
				break;
			}
		}
	}
	
	/**
	 * Adapter over the parallel lists, where row position i maps to index i of each list.
	 */
	public class DiscussAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return number;
		}
		
		@Override
		public Object getItem(int position) {
			// Rows are never looked up by item or id; getView reads the lists directly.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiscussViewHolder viewholder;
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			
			// Rows are recycled: the holder is built once per inflated view and stored as its tag,
			// so later calls skip findViewById.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.fragment_studentsdiscuss_item, null);
				viewholder = new DiscussViewHolder();
				viewholder.touxiang = (CircularImage) convertView.findViewById(R.id.fragment_studentdiscuss_touxiang);
				viewholder.discussContent = (TextView) convertView.findViewById(R.id.fragment_studentdiscuss_content);
				viewholder.time = (TextView) convertView.findViewById(R.id.fragment_studentdiscuss_time);
				viewholder.nickname = (TextView) convertView.findViewById(R.id.fragment_studentdiscuss_nickname);
				viewholder.star1 = (ImageView) convertView.findViewById(R.id.star_1);
				viewholder.star2 = (ImageView) convertView.findViewById(R.id.star_2);
				viewholder.star3 = (ImageView) convertView.findViewById(R.id.star_3);
				viewholder.star4 = (ImageView) convertView.findViewById(R.id.star_4);
				viewholder.star5 = (ImageView) convertView.findViewById(R.id.star_5);
				
				convertView.setTag(viewholder);
			}else{
				viewholder = (DiscussViewHolder) convertView.getTag();
			}
			
			viewholder.discussContent.setText(allDiscuss.get(position));
			viewholder.time.setText(allTime.get(position));
			viewholder.nickname.setText(allNickname.get(position));
			
			// An empty address means the review had no user. Otherwise the avatar is loaded from
			// the address into the circular image.
			if(allUri.get(position).equals("")){
				viewholder.touxiang.setImageResource(R.drawable.ddd);
			}else{
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(viewholder.touxiang, allUri.get(position));
			}
			// The rating string decides how many of the five stars are visible; for example, "3"
			// shows stars 1 to 3 and hides 4 and 5. Any other value leaves visibility unchanged,
			// so a recycled row keeps the stars of the row it last showed.
			if(allDiscussStarNumber.get(position).equals("1")){
				viewholder.star1.setVisibility(View.VISIBLE);
				viewholder.star2.setVisibility(View.GONE);
				viewholder.star3.setVisibility(View.GONE);
				viewholder.star4.setVisibility(View.GONE);
				viewholder.star5.setVisibility(View.GONE);
			}else if(allDiscussStarNumber.get(position).equals("2")){
				viewholder.star1.setVisibility(View.VISIBLE);
				viewholder.star2.setVisibility(View.VISIBLE);
				viewholder.star3.setVisibility(View.GONE);
				viewholder.star4.setVisibility(View.GONE);
				viewholder.star5.setVisibility(View.GONE);
			}else if(allDiscussStarNumber.get(position).equals("3")){
				viewholder.star1.setVisibility(View.VISIBLE);
				viewholder.star2.setVisibility(View.VISIBLE);
				viewholder.star3.setVisibility(View.VISIBLE);
				viewholder.star4.setVisibility(View.GONE);
				viewholder.star5.setVisibility(View.GONE);
			}else if(allDiscussStarNumber.get(position).equals("4")){
				viewholder.star1.setVisibility(View.VISIBLE);
				viewholder.star2.setVisibility(View.VISIBLE);
				viewholder.star3.setVisibility(View.VISIBLE);
				viewholder.star4.setVisibility(View.VISIBLE);
				viewholder.star5.setVisibility(View.GONE);
			}else if(allDiscussStarNumber.get(position).equals("5")){
				viewholder.star1.setVisibility(View.VISIBLE);
				viewholder.star2.setVisibility(View.VISIBLE);
				viewholder.star3.setVisibility(View.VISIBLE);
				viewholder.star4.setVisibility(View.VISIBLE);
				viewholder.star5.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches the views of one row so that recycled rows avoid repeated lookups.
	 */
	public class DiscussViewHolder{
		public CircularImage touxiang;
		public TextView discussContent ;
		public TextView time ;
		public TextView nickname  ;
		public ImageView star1;
		public ImageView star2;
		public ImageView star3;
		public ImageView star4;
		public ImageView star5;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_studentdiscuss_star1:
			// Star 1 toggles. The first tap selects one star and clears the rest, and the next tap
			// clears all stars and sets the rating back to 0. Only this case changes
			// firstStarState, so after picking three stars, a tap on star 1 goes to one star or to
			// none depending on its last toggle.
			if(firstStarState==0){
				star1.setImageResource(R.drawable.icon_t_star_sel);
				
				star2.setImageResource(R.drawable.icon_t_star);
				star3.setImageResource(R.drawable.icon_t_star);
				star4.setImageResource(R.drawable.icon_t_star);
				star5.setImageResource(R.drawable.icon_t_star);
				firstStarState = 1;
				starnumber = 1;
			}else if(firstStarState==1){
				star1.setImageResource(R.drawable.icon_t_star);
				star2.setImageResource(R.drawable.icon_t_star);
				star3.setImageResource(R.drawable.icon_t_star);
				star4.setImageResource(R.drawable.icon_t_star);
				star5.setImageResource(R.drawable.icon_t_star);
				firstStarState = 0;
				starnumber = 0;
			}
			System.out.println(starnumber);
			break;
		case R.id.fragment_studentdiscuss_star2:
			// Stars 2 to 5 fill every star up to the tapped one, empty the rest and set starnumber
			// to that count. For example, tapping star 4 selects stars 1 to 4 and gives a rating
			// of 4.
			star2.setImageResource(R.drawable.icon_t_star_sel);
			
			star1.setImageResource(R.drawable.icon_t_star_sel);
			star3.setImageResource(R.drawable.icon_t_star);
			star4.setImageResource(R.drawable.icon_t_star);
			star5.setImageResource(R.drawable.icon_t_star);
			starnumber = 2;
			break;
		case R.id.fragment_studentdiscuss_star3:
			star3.setImageResource(R.drawable.icon_t_star_sel);
			
			star2.setImageResource(R.drawable.icon_t_star_sel);
			star1.setImageResource(R.drawable.icon_t_star_sel);
			star4.setImageResource(R.drawable.icon_t_star);
			star5.setImageResource(R.drawable.icon_t_star);
			starnumber = 3;
			break;
		case R.id.fragment_studentdiscuss_star4:
			star4.setImageResource(R.drawable.icon_t_star_sel);
			
			star2.setImageResource(R.drawable.icon_t_star_sel);
			star3.setImageResource(R.drawable.icon_t_star_sel);
			star1.setImageResource(R.drawable.icon_t_star_sel);
			star5.setImageResource(R.drawable.icon_t_star);
			starnumber = 4;
			break;
		case R.id.fragment_studentdiscuss_star5:
			star5.setImageResource(R.drawable.icon_t_star_sel);
			
			star2.setImageResource(R.drawable.icon_t_star_sel);
			star3.setImageResource(R.drawable.icon_t_star_sel);
			star4.setImageResource(R.drawable.icon_t_star_sel);
			star1.setImageResource(R.drawable.icon_t_star_sel);
			starnumber = 5;
			break;
		case R.id.fragment_studentsdiscuss_submit:
			// Login is judged by the token saved in the "logintoken" preferences. Without a token,
			// the user is sent to the login page instead of posting.
			SharedPreferences s = getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE);
			token  = s.getString("token", null);
			if(token == null){
				Toast.makeText(getActivity(), "评论该课时需要先登录，已为您跳转", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), LoginPage.class);
				startActivity(intent);
				
				// Replaces the default activity transition with a slide for the login page.
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}else{
				
				if(edittext.getText() == null){
					Toast.makeText(getActivity(), "您还没有输入讨论内容", Toast.LENGTH_SHORT).show();
				}else{
					if(edittext.getText()!=null){
						// Checks run in order: empty text first, then missing rating. The review
						// is posted only when both pass.
						if(edittext.getText().toString().equals("")){
							Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
						}else{
							//判断用户是否给出了评价
							if(starnumber==0){
								Toast.makeText(getActivity(), "您还没有为课程评星", Toast.LENGTH_SHORT).show();
							}else{
								//网络请求-发表评论
								discussSubmit();
							}
						}
					}
				}
			}
			
			
			break;
		}
	}
	
	//网络请求
	public void discussSubmit(){
		// Reads the text at send time. The token was loaded by onClick just before, so this method
		// relies on being called from there.
		contentDiscuss = edittext.getText().toString();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		params.addBodyParameter(new BasicNameValuePair("token", token));
		// The rating is sent as the star count, from 1 to 5, since onClick calls this only when
		// starnumber is not 0.
		params.addBodyParameter(new BasicNameValuePair("rating", String.valueOf(starnumber)));
		params.addBodyParameter(new BasicNameValuePair("content", contentDiscuss));
		
		
		System.out.println("courseId:"+courseId);
		System.out.println("rating:"+starnumber);
		System.out.println("content:"+contentDiscuss);
		
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "https://www.course-service.example/mapi_v3/Course/commitCourse", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if(getActivity() == null){
					return;
				}
				Toast.makeText(getActivity(), "提交评价接口调用失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if(getActivity() == null){
					return;
				}
				System.out.println("pingjia");
				System.out.println(response.result);
				System.out.println("pingjia'");
				Gson gson = new Gson();
				DiscussSubmitBean bean = gson.fromJson(response.result, DiscussSubmitBean.class);
				// A null error means the server accepted the review. The saved review in the
				// response is appended as the last entry of each list, so it shows at the end.
				if(bean.getError() == null){
					
					allUri.add(bean.getUser().getMediumAvatar());
					allDiscussStarNumber.add(bean.getRating());
					allDiscuss.add(bean.getContent());
					allNickname.add(bean.getUser().getNickname());
					allTime.add(bean.getCreatedTime().substring(0,10));//获取前10位数据
					// The count goes up only after all five lists grew by one, which keeps
					// getCount equal to their length.
					number++;
					allDiscussNumber.setText("共"+number+"条评论");
					
					Toast.makeText(getActivity(), "恭喜，评价成功", Toast.LENGTH_SHORT).show();
					//评论列表还没加载成功时还没有adapter
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}else{
					// Otherwise the server's error message is shown and nothing is added.
					Toast.makeText(getActivity(), bean.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


}
