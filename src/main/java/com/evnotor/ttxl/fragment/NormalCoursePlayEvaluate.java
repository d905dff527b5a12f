/*
 * Lets a signed-in user rate a course with stars and post a written review to the server.
 * onCreateView inflates the layout, initView wires the five star images and the submit button to
 * onClick, and initData reads the course id from the "toinformation" preferences. Star clicks
 * redraw the stars and record the rating in starnumber. The submit click checks the saved login
 * token, the text and the rating before discussSubmit posts them, and the callback reports the
 * parsed reply in a toast.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.LoginPage;
import com.evnotor.ttxl.http.bean.DiscussSubmitBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

/**
 *	课程评价界面
 */
public class NormalCoursePlayEvaluate extends Fragment implements View.OnClickListener{

	private View view;
//	评级的五个图标
	public ImageView star1,star2,star3,star4,star5;
	/**
	 * Rating to send, from 0 to 5; 0 means no star is chosen, and submit refuses to send while it
	 * is 0.
	 */
	public int starnumber=0;
//	第一颗星是否已选中（再次点击取消）
	public int firstStarState=0;
//	提交评价按钮
	private Button button;
//	评价输入框
	private EditText edittext;
	public String courseId;
	public String contentDiscuss;
	private String token;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_normalcourseplay_evaluate,null);
		// initView must run after inflation because it finds every widget inside view, and
		// initData needs the fragment attached to an activity to open its preferences.
		initView();
		initData();
		return view;
	}
	public void initView() {
		
		star1 = (ImageView)view. findViewById(R.id.fragment_evaluate_star1);
		star2 = (ImageView)view. findViewById(R.id.fragment_evaluate_star2);
		star3 = (ImageView)view. findViewById(R.id.fragment_evaluate_star3);
		star4 = (ImageView)view. findViewById(R.id.fragment_evaluate_star4);
		star5 = (ImageView)view. findViewById(R.id.fragment_evaluate_star5);
		
		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);
		
		button = (Button)view. findViewById(R.id.fragment_evaluate_button);
		button.setOnClickListener(this);
		
		edittext = (EditText)view. findViewById(R.id.fragment_evaluate_edittext);
	}
	
	public void initData() {
		 SharedPreferences preferences = getActivity().getSharedPreferences("toinformation", Context.MODE_PRIVATE);
	   		// Stays null when nothing has been saved under "courseId"; it is read once here, not
	   		// again at submit time.
	   		courseId = preferences.getString("courseId", null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_evaluate_star1:
			// firstStarState changes only in this case, so star 1 toggles on its own history.
			// After star 1 then star 3, a click on star 1 clears every star and sets the rating to
			// 0 instead of selecting one star.
			if(firstStarState==0){
				//上色
				star1.setImageResource(R.drawable.icon_t_star_sel);
				star2.setImageResource(R.drawable.icon_t_star);
				star3.setImageResource(R.drawable.icon_t_star);
				star4.setImageResource(R.drawable.icon_t_star);
				star5.setImageResource(R.drawable.icon_t_star);
				firstStarState=1;
				starnumber=1;
			}else if(firstStarState==1){
				//置空
				star1.setImageResource(R.drawable.icon_t_star);
				star2.setImageResource(R.drawable.icon_t_star);
				star3.setImageResource(R.drawable.icon_t_star);
				star4.setImageResource(R.drawable.icon_t_star);
				star5.setImageResource(R.drawable.icon_t_star);
				firstStarState=0;
				starnumber=0;
			}
			System.out.println(starnumber);
			break;
		// Stars two to five each fill every star up to and including themselves and empty the
		// rest, so the rating equals the clicked position; for example, star 4 lights stars 1 to 4
		// and sets starnumber to 4.
		case R.id.fragment_evaluate_star2:
			star2.setImageResource(R.drawable.icon_t_star_sel);
			star1.setImageResource(R.drawable.icon_t_star_sel);
			star3.setImageResource(R.drawable.icon_t_star);
			star4.setImageResource(R.drawable.icon_t_star);
			star5.setImageResource(R.drawable.icon_t_star);
			starnumber=2;
			break;
		case R.id.fragment_evaluate_star3:
			star3.setImageResource(R.drawable.icon_t_star_sel);
			star2.setImageResource(R.drawable.icon_t_star_sel);
			star1.setImageResource(R.drawable.icon_t_star_sel);
			star4.setImageResource(R.drawable.icon_t_star);
			star5.setImageResource(R.drawable.icon_t_star);
			starnumber=3;
			break;
		case R.id.fragment_evaluate_star4:
			star4.setImageResource(R.drawable.icon_t_star_sel);
			star2.setImageResource(R.drawable.icon_t_star_sel);
			star3.setImageResource(R.drawable.icon_t_star_sel);
			star1.setImageResource(R.drawable.icon_t_star_sel);
			star5.setImageResource(R.drawable.icon_t_star);
			starnumber=4;
			break;
		case R.id.fragment_evaluate_star5:
			star5.setImageResource(R.drawable.icon_t_star_sel);
			star2.setImageResource(R.drawable.icon_t_star_sel);
			star3.setImageResource(R.drawable.icon_t_star_sel);
			star4.setImageResource(R.drawable.icon_t_star_sel);
			star1.setImageResource(R.drawable.icon_t_star_sel);
			starnumber=5;
			break;
			
		case R.id.fragment_evaluate_button:
			 // The token is read anew on each submit, so a login finished after this fragment
			 // opened is used on the next click. With no token, nothing is sent and the login page
			 // opens instead.
			 SharedPreferences preferences = getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE);
		   	token = preferences.getString("token", null);
		   	if(token==null){
			   		Toast.makeText(getActivity(), "评论该课时需要先登录，已为您跳转", Toast.LENGTH_SHORT).show();
			   		Intent intent = new Intent(getActivity(), LoginPage.class);
			   		startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
		   	}else{
			   	if(edittext.getText()==null){
					Toast.makeText(getActivity(), "您还没有输入讨论内容", Toast.LENGTH_SHORT).show();
					break;
				}
				// The checks run in order, empty text first and then a missing rating; each break
				// leaves the switch after its toast, so no request is made.
				if(edittext.getText()!=null){
					if(edittext.getText().toString().equals("")){
						Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
						break;
					}
					if(starnumber==0){
						Toast.makeText(getActivity(), "您还没有为课程评星", Toast.LENGTH_SHORT).show();
						break;
					}
					discussSubmit();
				}
		   	}
			break;

		default:
			break;
		}
	}
	//discuss
	public  void discussSubmit(){
		
		// The text is taken from the box at send time and sent with the course id, token and
		// rating, the rating as a decimal string.
		contentDiscuss= edittext.getText().toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("courseId", courseId));
		params.addBodyParameter(new BasicNameValuePair("token",token));
		params.addBodyParameter(new BasicNameValuePair("rating", String.valueOf(starnumber)));
		params.addBodyParameter(new BasicNameValuePair("content", contentDiscuss));
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.courseapp.example/mapi_v3/Course/commitCourse", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The reply can arrive after the fragment has left its activity, when getActivity
				// returns null; returning early avoids making a toast with no context.
				if(getActivity() == null){
					return;
				}
				Toast.makeText(getActivity(), "提交评价接口调用失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(getActivity() == null){
					return;
				}
				System.out.println("pingjia");
				System.out.println(responseInfo.result);
				System.out.println("pingjia'");
				//解析成javabean
				Gson gson = new Gson();
				DiscussSubmitBean bean = gson.fromJson(responseInfo.result, DiscussSubmitBean.class);
				// A reply whose parsed bean has no error object counts as success; otherwise the
				// error's message is shown as it came back.
				if(bean.getError()==null){
					Toast.makeText(getActivity(), "恭喜，评价成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), bean.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
