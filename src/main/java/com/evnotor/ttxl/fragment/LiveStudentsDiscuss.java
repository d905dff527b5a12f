/*
 * Loads the reviews for the course id stored in shared preferences, lists them with star ratings,
 * and lets a logged-in user post a new rated review. getDiscuss fetches the reviews and fills five
 * parallel lists (content, rating, nickname, avatar URL, date) entry by entry. It then sends
 * message 1 to a handler, which sets the count label and installs a fresh DiscussAdapter that
 * reads those lists by position. Star taps set starnumber. The submit button checks the stored
 * token, the input text and starnumber before discussSubmit sends the review. On success the
 * server's copy of the review is appended to the same lists.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 直播中的学生讨论页面
 **/
public  class LiveStudentsDiscuss extends Fragment implements android.view.View.OnClickListener {

	private View view;
	/**
	 * Parallel lists: entry i of allDiscuss, allTime, allNickname, allUri and allDiscussStarNumber
	 * all describe the same review, and both getDiscuss and discussSubmit add to all five
	 * together.
	 */
	private List<String> allDiscuss = new ArrayList<String>();  // 评论的内容
	private List<String> allTime = new ArrayList<String>();  //  评论时间
	private List<String> allNickname = new ArrayList<String>();  //  评论人昵称
	private List<String> allUri = new ArrayList<String>();  // 头像的地址
	/**
	 * Row count reported by the adapter. It is set to the response size after a load and raised by
	 * one per successful submit, and it must not exceed the list sizes, since getView indexes the
	 * lists by position.
	 */
	private int  number = 0 ;  //  评论的数量
	public  Button submitButton;  //  提交评论的按钮
	private ListView listview;  //  课程评论的列表
	public  DiscussAdapter adapter;  // 全部评论适配器
	public EditText edittext;  // 输入评论内容的edittext
	private String courseId;
	private TextView allDiscussNumber; // 课程评论的数量
	/**
	 * Read from the "logintoken" preferences on each submit tap; null is treated as not logged in.
	 */
	public String token;
	public ImageView  star1;
	public ImageView  star2;
	public ImageView  star3;
	public ImageView  star4;
	public ImageView  star5;
	public String contentDiscuss;
	/**
	 * Ratings kept as the strings the server returns; getView maps "1" to "5" to that many visible
	 * stars.
	 */
	public List<String> allDiscussStarNumber = new ArrayList<String>(); // 评论星级数
	/**
	 * Rating picked with the star buttons, from 1 to 5; 0 means none picked, and submit refuses
	 * it.
	 */
	public	 int  starnumber = 0;
	
	// 第一颗星的选中状态：0 未选中，1 已选中
	public int firstStarState = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs before initData because the load's callback writes to listview and
		// allDiscussNumber, which initView looks up.
		view = inflater.inflate(R.layout.fragment_studentsdiscuss,null);
		initView();
		initData();
		return view;
	}
	
	
	/** 初始化View **/
	public void initView()
	{
		submitButton = (Button) view.findViewById(R.id.fragment_studentsdiscuss_submit);
		submitButton.setOnClickListener(this);
		listview = (ListView) view.findViewById(R.id.discuss_listview);
		allDiscussNumber = (TextView) view.findViewById(R.id.discuss_number);
		edittext = (EditText) view.findViewById(R.id.fragment_studentdiscuss_edittext);
		star1 = (ImageView) view.findViewById(R.id.fragment_studentdiscuss_star1);
		star2 = (ImageView) view.findViewById(R.id.fragment_studentdiscuss_star2);
		star3 = (ImageView) view.findViewById(R.id.fragment_studentdiscuss_star3);
		star4 = (ImageView) view.findViewById(R.id.fragment_studentdiscuss_star4);
		star5 = (ImageView) view.findViewById(R.id.fragment_studentdiscuss_star5);		
		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);
	}
	
	/** 初始化数据 **/
	public void initData()
	{
		// courseId comes from the "toliveinformation" preferences; if the key is absent it stays
		// null and is still passed to the request.
		SharedPreferences sp = getActivity().getSharedPreferences("toliveinformation", getActivity().MODE_PRIVATE);
		courseId = sp.getString("courseId", null);
		getDiscuss();
	}
	
	// 讨论数量更新
	private class MainHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// For example, after loading 3 reviews the label reads 共3条评论.
				allDiscussNumber.setText("共"+number+"条评论");
				// A new adapter is created on each load; discussSubmit calls notifyDataSetChanged
				// on this field only once a load has set it.
				adapter = new DiscussAdapter();
				listview.setAdapter(adapter);
				break;
			}
		}
	}
	
	/** 获取评论的接口 **/
	public void getDiscuss()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
        // Asks for up to 2000 reviews in a single call; there is no paging.
        params.addBodyParameter(new BasicNameValuePair("limit", "2000"));
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, "https://www.psycourse.example/mapi_v3/Course/getReviews", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// The response can arrive after the fragment is detached, and without an activity
				// there is no context for the toast.
				if(getActivity() == null)
				{
					return;
				}
				Toast.makeText(getActivity(), "访问失败鸟", Toast.LENGTH_SHORT).show();			
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				 Gson gson = new Gson();
				 StudentDiscussBean studentdiscussbean = gson.fromJson(response.result, StudentDiscussBean.class);
				 // number is taken from the same data list the loop walks, so it matches the five
				 // lists once the loop ends.
				 number = studentdiscussbean.getData().size();
				 // 清除上一次请求的数据
				 allDiscuss.clear(); allDiscussStarNumber.clear(); allNickname.clear(); allUri.clear(); allTime.clear();
				// Each review adds one entry to each list. createdTime is cut to its first ten
				// characters, so it must be at least that long.
				for(int i= 0 ; i< studentdiscussbean.getData().size() ;i++)
				{
					allDiscuss.add(studentdiscussbean.getData().get(i).getContent());
					allDiscussStarNumber.add(studentdiscussbean.getData().get(i).getRating());
					// A review without a user gets an anonymous nickname and an empty avatar URL;
					// getView treats "" as a request for the default drawable.
					if(studentdiscussbean.getData().get(i).user == null)
					{
						allNickname.add("匿名用户");
						allUri.add("");
					}
					else
					{
						allNickname.add(studentdiscussbean.getData().get(i).getUser().getNickname());
						allUri.add(studentdiscussbean.getData().get(i).getUser().getMediumAvatar());
					}
					// 截取返回时间的日期部分
					allTime.add(studentdiscussbean.getData().get(i).getCreatedTime().substring(0, 10));
				}
				// The handler replaces the adapter, so the list redraws from number and the
				// freshly filled lists.
				new MainHandler().obtainMessage(1).sendToTarget();
			}
		});
	}
	
	// 学生评论适配器
	public class DiscussAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// The row count comes from number rather than a list size, so number and the lists
			// must agree.
			return number;
		}

		@Override
		public Object getItem(int position) {
			// Rows are located only by position; getItem and getItemId carry no data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiscussViewHolder discussviewholder;
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// A new row is inflated and its child views are cached in a DiscussViewHolder stored
			// as its tag. A recycled row gets its holder back from the tag, and its fields are
			// then set again for the new position.
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.fragment_studentsdiscuss_item, null);
				discussviewholder = new DiscussViewHolder();
				discussviewholder.touxiang = (CircularImage) convertView.findViewById(R.id.fragment_studentdiscuss_touxiang);
				discussviewholder.discussContent = (TextView) convertView.findViewById(R.id.fragment_studentdiscuss_content);
				discussviewholder.time = (TextView) convertView.findViewById(R.id.fragment_studentdiscuss_time);
				discussviewholder.nickname = (TextView) convertView.findViewById(R.id.fragment_studentdiscuss_nickname);
				discussviewholder.star1 = (ImageView) convertView.findViewById(R.id.star_1);
				discussviewholder.star2 = (ImageView) convertView.findViewById(R.id.star_2);
				discussviewholder.star3 = (ImageView) convertView.findViewById(R.id.star_3);
				discussviewholder.star4 = (ImageView) convertView.findViewById(R.id.star_4);
				discussviewholder.star5 = (ImageView) convertView.findViewById(R.id.star_5);
				convertView.setTag(discussviewholder);
			}else{
				discussviewholder = (DiscussViewHolder) convertView.getTag();
			}
			discussviewholder.discussContent.setText(allDiscuss.get(position));
			
			discussviewholder.time.setText(allTime.get(position));
			discussviewholder.nickname.setText(allNickname.get(position));   // 显示用户昵称
			// An empty URL shows the ddd drawable; otherwise BitmapUtils loads the avatar into the
			// circular view.
			if(allUri.get(position).equals(""))
            {
				discussviewholder.touxiang.setImageResource(R.drawable.ddd);
            }
            else
            {
            	BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
        	    bitmapUtils.display(discussviewholder.touxiang,allUri.get(position));   // 显示用户头像
            }
			// A rating string "n" shows stars 1 to n and hides the rest. For example, "3" makes
			// star_1 to star_3 visible and star_4 and star_5 gone. A value outside "1" to "5"
			// leaves the star visibilities as the row last had them.
			if(allDiscussStarNumber.get(position).equals("1"))  // 显示用户的评价星级
			{
				discussviewholder.star1.setVisibility(View.VISIBLE);
				discussviewholder.star2.setVisibility(View.GONE);
				discussviewholder.star3.setVisibility(View.GONE);
				discussviewholder.star4.setVisibility(View.GONE);
				discussviewholder.star5.setVisibility(View.GONE);
			}
			else if(allDiscussStarNumber.get(position).equals("2"))
			{
				discussviewholder.star1.setVisibility(View.VISIBLE);
				discussviewholder.star2.setVisibility(View.VISIBLE);
				discussviewholder.star3.setVisibility(View.GONE);
				discussviewholder.star4.setVisibility(View.GONE);
				discussviewholder.star5.setVisibility(View.GONE);
			}
			else  if(allDiscussStarNumber.get(position).equals("3"))
			{
				discussviewholder.star1.setVisibility(View.VISIBLE);
				discussviewholder.star2.setVisibility(View.VISIBLE);
				discussviewholder.star3.setVisibility(View.VISIBLE);
				discussviewholder.star4.setVisibility(View.GONE);
				discussviewholder.star5.setVisibility(View.GONE);
			}
			else if(allDiscussStarNumber.get(position).equals("4"))
			{
				discussviewholder.star1.setVisibility(View.VISIBLE);
				discussviewholder.star2.setVisibility(View.VISIBLE);
				discussviewholder.star3.setVisibility(View.VISIBLE);
				discussviewholder.star4.setVisibility(View.VISIBLE);
				discussviewholder.star5.setVisibility(View.GONE);
			}
			else if(allDiscussStarNumber.get(position).equals("5"))
			{
				discussviewholder.star1.setVisibility(View.VISIBLE);
				discussviewholder.star2.setVisibility(View.VISIBLE);
				discussviewholder.star3.setVisibility(View.VISIBLE);
				discussviewholder.star4.setVisibility(View.VISIBLE);
				discussviewholder.star5.setVisibility(View.VISIBLE);
			}		
			return convertView;
		}	
	}
	
	// 内容显示布局
	public class DiscussViewHolder
	{
		public ImageView star1;
		public ImageView star2;
		public ImageView star3;
		public ImageView star4;
		public ImageView star5;
		public TextView nickname;
		public TextView discussContent;
		public TextView time;
		public CircularImage touxiang;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.fragment_studentdiscuss_star1:
			// firstStarState tracks only the first star, so after picking stars 2 to 5 and then tapping
			// star 1, the result depends on firstStarState's last value, not on what is shown.
			if(firstStarState == 0)
			{
				star1.setImageResource(R.drawable.icon_t_star_sel);
				star2.setImageResource(R.drawable.icon_t_star);
				star3.setImageResource(R.drawable.icon_t_star);
				star4.setImageResource(R.drawable.icon_t_star);
				star5.setImageResource(R.drawable.icon_t_star);
				firstStarState = 1;
				starnumber = 1 ;
			}		
			else if(firstStarState == 1)
			{
				star1.setImageResource(R.drawable.icon_t_star);
				star2.setImageResource(R.drawable.icon_t_star);
				star3.setImageResource(R.drawable.icon_t_star);
				star4.setImageResource(R.drawable.icon_t_star);
				star5.setImageResource(R.drawable.icon_t_star);
				firstStarState = 0;
				starnumber = 0 ;
			}
			System.out.println(starnumber);
			break;
		case R.id.fragment_studentdiscuss_star2:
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
		case R.id.fragment_studentsdiscuss_submit:   // 提交评价
			// A null token means not logged in: the user is sent to LoginPage with a slide
			// animation, and nothing is submitted.
			SharedPreferences sp = getActivity().getSharedPreferences("logintoken", getActivity().MODE_PRIVATE);
			token = sp.getString("token", null);
			if(token == null)
			{
				Toast.makeText(getActivity(), "评论该课时需要先登录，已为您跳转", Toast.LENGTH_SHORT).show();
				Intent intent =new Intent(getActivity(),LoginPage.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_from_right);
			}else{
				if(edittext.getText() == null)
				{
					Toast.makeText(getActivity(), "您还没有输入讨论内容", Toast.LENGTH_SHORT).show();
				}
				else if(edittext.getText()!=null)
				{
					// Checks run in a fixed order, empty text first and then a missing rating.
					// discussSubmit is called only when both pass.
					if(edittext.getText().toString().equals(""))
					{
						Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
					}else if(starnumber == 0)  // 如果星级数为0 ，说明用户没有点击星星，所以提示用户选择星级
					{
						Toast.makeText(getActivity(), "您还没有为课程评星", Toast.LENGTH_SHORT).show();
					}
					else
					{
						discussSubmit();
					}	
				}
			}		
			break;	
		}	
	}
	
	// 发送评论信息的接口
	public void discussSubmit()
	{
		contentDiscuss = edittext.getText().toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		params.addBodyParameter(new BasicNameValuePair("token", token));
		// The rating is sent as its decimal string, for example 4 becomes "4".
		params.addBodyParameter(new BasicNameValuePair("rating", String.valueOf(starnumber)));
		params.addBodyParameter(new BasicNameValuePair("content", contentDiscuss));
		System.out.println("courseId:"+courseId);
		System.out.println("rating:"+starnumber);
		System.out.println("content:"+contentDiscuss);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "https://www.psycourse.example/mapi_v3/Course/commitCourse", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				if(getActivity() == null)
				{
					return;
				}
				Toast.makeText(getActivity(), "提交评价接口调用失败", Toast.LENGTH_SHORT).show();				
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Skips all UI updates if the fragment is no longer attached to an activity.
				if(getActivity() == null)
				{
					return;
				}
				System.out.println("pingjia");
				System.out.println(response.result);
				System.out.println("pingjia'");
				Gson gson = new Gson();
				DiscussSubmitBean discussSubmitBean = gson.fromJson(response.result, DiscussSubmitBean.class);
				// A null error means success. The server's copy of the review is appended to the
				// end of all five lists, so it shows as the last row. Unlike getDiscuss, this path
				// reads the user without a null check, so the response must carry one.
				if(discussSubmitBean.getError() == null)   // 判断是否返回错误提示
				{
					allUri.add(discussSubmitBean.getUser().getMediumAvatar());
					allDiscussStarNumber.add(discussSubmitBean.getRating());
					allDiscuss.add(discussSubmitBean.getContent());
					allNickname.add(discussSubmitBean.getUser().getNickname());
					allTime.add(discussSubmitBean.getCreatedTime().substring(0, 10));
					number = number+1;
					// For example, with 3 reviews loaded the label becomes 共4条评论.
					allDiscussNumber.setText("共"+number+"条评论");
					Toast.makeText(getActivity(), "恭喜，评价成功", Toast.LENGTH_SHORT).show();
					// 评论列表还没加载成功时还没有adapter
					if(adapter != null)
					{
						// Only the existing adapter is refreshed; its getCount reads the raised
						// number.
						adapter.notifyDataSetChanged();
					}
				}else{
					// Otherwise the server's error message is shown and the lists are left
					// unchanged.
					Toast.makeText(getActivity(), discussSubmitBean.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}	
		});
	}

}
