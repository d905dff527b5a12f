/*
 * Shows the profile page: the user's name and picture, entries that need a login, and a box for
 * sending a personal request to the server. Login state comes from the "logintoken" preferences,
 * read into fields by onResume and again at the start of each click. The picture follows that
 * state: a grey placeholder with no token, a bundled icon for account logins, otherwise the stored
 * avatar URL. The protected entries open LoginPage when no token is stored and their own screen
 * otherwise. Submitting without a token opens a dialog offering the login page; with a token and
 * non-empty text, personalSuggestion posts it.
 */
package com.evnotor.ttxl.fragment;

import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.LoginPage;
import com.evnotor.ttxl.activity.MyCollection;
import com.evnotor.ttxl.activity.MyCourse;
import com.evnotor.ttxl.activity.MyDownloadCourse;
import com.evnotor.ttxl.activity.MyLearningRecord;
import com.evnotor.ttxl.activity.NewsCenter;
import com.evnotor.ttxl.activity.SetUpActivity;
import com.evnotor.ttxl.bean.CircularImage;
import com.evnotor.ttxl.http.bean.PersonalSuggestion;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

public class MyFragment extends Fragment implements View.OnClickListener{
	private View view;
	private EditText editText;
	private Button submit,confirm,cancel;
	private TextView mycourse,mycollect,learningrecord,downloadcourse;
	private CircularImage userpicture;
	private ImageView shezhi,email;
	private String nickname,avatar;
	private TextView username;
	/**
	 * token holds the value from the last read in onResume or onClick; initData and
	 * onHiddenChanged test it without reading the preferences again.
	 */
	private String token,type;
	
	/**
	 * 私人订制输入框里面的输入信息
	 */
	public String suggestion;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_my, container, false);
		initView();
		initData();
		return view;
	}
	public void initView(){
		editText=(EditText) view.findViewById(R.id.fragment_my_input);
		submit=(Button) view.findViewById(R.id.fragment_my_tijiao);
		submit.setOnClickListener(this);
		mycourse=(TextView) view.findViewById(R.id.fragment_my_mycourse);
		mycollect=(TextView) view.findViewById(R.id.fragment_my_mycollection);
		learningrecord=(TextView) view.findViewById(R.id.fragment_my_learningrecord);
		downloadcourse=(TextView) view.findViewById(R.id.fragment_my_downloadcourse);
		mycourse.setOnClickListener(this);
		mycollect.setOnClickListener(this);
		learningrecord.setOnClickListener(this);
		downloadcourse.setOnClickListener(this);
		userpicture=(CircularImage) view.findViewById(R.id.fragment_my_userpicture);
		shezhi=(ImageView) view.findViewById(R.id.fragment_my_shezhi);
		shezhi.setOnClickListener(this);
		username=(TextView) view.findViewById(R.id.fragment_my_username);
		email=(ImageView) view.findViewById(R.id.fragment_my_email);
		email.setOnClickListener(this);
		userpicture.setOnClickListener(this);
		
	}
	/**
	 * Called from onCreateView, before onResume has run, so on first creation token is still null
	 * here and the grey placeholder is set; onResume then sets the final picture and name.
	 */
	public void initData(){
		SharedPreferences sp=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE);
		nickname=sp.getString("nickname", null);
		avatar=sp.getString("avatarurl", "");
		type=sp.getString("type", null);
		if (token==null) {
			userpicture.setImageResource(R.drawable.user_g);
		}else {
			// type is compared with the value stored for an account login; those users get the
			// bundled icon, and other users get their avatar loaded from the URL.
			if (type.equals("账号登录")) {
				userpicture.setImageResource(R.drawable.user);
			}else {
				BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
				bitmapUtils.display(userpicture, avatar);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Reads the token again on every click, so each branch below sees the current login state,
		// including a login made on another screen.
		token=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token", null);
		switch (v.getId()) {
		case R.id.fragment_my_shezhi:
			//跳转到SetUp的Activity
			startActivity(new Intent(getActivity(), SetUpActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			break;

		case R.id.fragment_my_email:
			token=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token", null);
			if (token==null) {
				Intent intent=new Intent(getActivity(), LoginPage.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}else {
				Intent intent=new Intent(getActivity(), NewsCenter.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
			break;

		// Tapping the picture only leads to the login page; with a token stored it does nothing.
		case R.id.fragment_my_userpicture:
			if (token==null) {
				Intent intent=new Intent(getActivity(), LoginPage.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
			break;
		case R.id.fragment_my_mycourse:
			if (token==null) {
				Intent intent=new Intent(getActivity(), LoginPage.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}else {
				Intent intent=new Intent(getActivity(), MyCourse.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
			break;
		case R.id.fragment_my_mycollection:
			if (token==null) {
				Intent intent=new Intent(getActivity(), LoginPage.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}else {
				Intent intent=new Intent(getActivity(), MyCollection.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
			break;
		
		case R.id.fragment_my_learningrecord:
			if (token==null) {
				Intent intent=new Intent(getActivity(), LoginPage.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}else {
				Intent intent=new Intent(getActivity(), MyLearningRecord.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
			break;
		case R.id.fragment_my_downloadcourse:
			if (token==null) {
				Intent intent=new Intent(getActivity(), LoginPage.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}else {
				Intent intent=new Intent(getActivity(), MyDownloadCourse.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
			break;
		case R.id.fragment_my_tijiao:
			/*
			 * 判断用户是否已经登陆，未登陆的时候要提示用户是否登陆，登陆了的需要判断输入框内是否有内容，有的时候
			 * 提交到后台
			 */
			token=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token", null);
			suggestion=editText.getText().toString();
			if (token==null) {
				showDialog();
			}else {
				// With a token but empty text only a hint is shown; whitespace alone counts as
				// content because the text is not trimmed.
				if (suggestion.equals("")) {
					Toast.makeText(getActivity(), "您还没有输入私人订制详细内容", Toast.LENGTH_SHORT).show();
				}else {
					personalSuggestion();
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 
	 * 提交用户的意见以及建议的接口
	 */
	public void personalSuggestion(){
		// Posts the token, the fixed type "3" and the typed text as body fields.
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter(new BasicNameValuePair("token", token));
		requestParams.addBodyParameter(new BasicNameValuePair("type","3"));
		requestParams.addBodyParameter(new BasicNameValuePair("content", suggestion));
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.course-platform.example/mapi_v3/Suggestion/addSuggestion", requestParams, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				//回复到达之前已离开页面
				if (getActivity()==null) {
					return;
				}
				Toast.makeText(getActivity(), "接口访问失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity()==null) {
					return;
				}
				Gson gson=new Gson();
				PersonalSuggestion data=null;
				// Gson throws JsonSyntaxException on a body that is not JSON; catching it leaves
				// data null.
				try {
					data=gson.fromJson(responseInfo.result, PersonalSuggestion.class);
				} catch (JsonSyntaxException e) {
					//回复不是JSON（如出错页面），按接口访问失败处理
				}
				
				// A null result reuses onFailure with a null error, so the user sees the same
				// failure toast; a parsed reply shows success only when its code is "200", and any
				// other code shows nothing.
				if (data==null) {
					onFailure(null, responseInfo.result);
				}else if ("200".equals(data.getCode())) {
					Toast.makeText(getActivity(), "恭喜，订制内容已经提交", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	public void showDialog(){
		
		
		 // The dialog is shown first and its window content is then replaced with the inflated
		 // layout, and the buttons are looked up in that layout; confirm and cancel are reassigned
		 // on every call.
		 AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		 final AlertDialog alertDialog=builder.create();
		 //加载自定义的View
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.to_login_item, null);
		 alertDialog.show();
		 //alertDialog作为容器显示自定义的View
		alertDialog.getWindow().setContentView(view);
		
		confirm=(Button) view.findViewById(R.id.to_login_item_queding);
		cancel=(Button) view.findViewById(R.id.to_login_item_quxiao);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the login page without the slide animation used elsewhere, then closes the
				// dialog.
				Intent intent=new Intent(getActivity(), LoginPage.class);
				startActivity(intent);
				alertDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each value is read from "logintoken" separately; a missing avatar URL is null here,
		// while initData and onHiddenChanged default it to an empty string.
		token=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token", null);
		nickname=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("nickname", null);
		type=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("type", null);
		avatar=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("avatarurl", null);
		if (token==null) {
			// The picture change goes through MainHandler, created on the main thread here, so it
			// runs after this method returns, while the name label is set directly. With no token
			// the label asks the user to tap the picture to log in.
			MainHandler handler=new MainHandler();
			handler.obtainMessage(2).sendToTarget();
			username.setText("点击头像登录");
		}else {
			if (type.equals("账号登录")) {
				MainHandler handler=new MainHandler();
				handler.obtainMessage(1).sendToTarget();
				username.setText(nickname);
			}else {
				username.setText(nickname);
				BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
				bitmapUtils.display(userpicture, avatar);
			}
		}
		
	}
	/**
	 * Message 1 sets the bundled user icon and message 2 the grey placeholder; case 2 falls
	 * through into default, which only breaks.
	 */
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				userpicture.setImageResource(R.drawable.user);
				break;
				
			case 2:
				userpicture.setImageResource(R.drawable.user_g);
			default:
				break;
			}
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		/**
		 * 当fragment从看不见到看见的时候
		 */
		super.onHiddenChanged(hidden);
		// Rereads nickname, avatar and type but uses the token field as last read by onResume or
		// onClick, and updates only the picture, not the name label.
		if (!hidden) {
			SharedPreferences sp=getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE);
			nickname=sp.getString("nickname", null);
			avatar=sp.getString("avatarurl", "");
			type=sp.getString("type", null);
			if (token==null) {
				userpicture.setImageResource(R.drawable.user_g);
			}else {
				if (type.equals("账号登录")) {
					userpicture.setImageResource(R.drawable.user);
				}else {
					BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
					bitmapUtils.display(userpicture, avatar);
				}
			}
		}
	}
}
