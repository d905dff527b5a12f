/*
 * Loads one course's description and shows it as HTML in a WebView. initData reads the course id
 * that the recommendation list saved under "courseId" in the "toinformation" preferences, and
 * getCourseIntroduce posts it to the course endpoint. On success the about text is kept in body,
 * and a message to MainHandler adds a style block and loads the page. If the response carries an
 * error object, its message is shown as a toast instead.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.CourseInformationBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

public class CourseIntroduce extends Fragment {
    private View view;
    private WebView courseIntroduce;
    private String courseId;
    private ListView listview;
    private String token;
    private String body;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_courseintroduce,null);
        initView();
        initData();

        return view;
    }

    public void initView(){
        courseIntroduce = (WebView)view.findViewById(R.id.fragment_courseIntroduce_webview);
    }

    public void initData(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("toinformation",Context.MODE_PRIVATE);
        // This is null when no course has been selected yet, and that null is sent as the courseId
        // parameter.
        courseId = sharedPreferences.getString("courseId",null);
        getCourseIntroduce();
    }

    //获取课程简介
    public void getCourseIntroduce(){

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("toinformation",Context.MODE_PRIVATE);

        sharedPreferences.getString("courseId",null);

        RequestParams params = new RequestParams();
        params.addBodyParameter(new BasicNameValuePair("courseId",courseId));

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.courses.example/mapi_v3/Course/getCourse", params, new RequestCallBack<String>() {
            //请求失败
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(),"网络请求失败",Toast.LENGTH_SHORT).show();
            }

            //请求成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                 Gson gson = new Gson();

                CourseInformationBean courseInformationBean = gson.fromJson(responseInfo.result,CourseInformationBean.class);

                // A response with no error object counts as success, and any other response shows
                // the server's error message.
                if(courseInformationBean.getError() == null) {

                    // Kept in a field so MainHandler can read it when the message arrives.
                    body = courseInformationBean.getCourse().getAbout();
                    // The message code 1 matches the only case in MainHandler.
                    new MainHandler().obtainMessage(1).sendToTarget();

                }
                else{
                    Toast.makeText(getActivity(),courseInformationBean.getError().getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class MainHandler extends Handler {
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    courseIntroduce.getSettings();
                    // The style caps images at the WebView width with automatic height, so large
                    // pictures in the course text scale down instead of spilling sideways.
                    String head = "<h3 style=\"text-align:center\"></h3><head><style type=\"text/css\">img{max-width:100%;height:auto!important; overflow:hidden}</style></head>";
                    body = head+body;
                    // A null base URL makes WebView use about:blank, and the content is declared
                    // as UTF-8 HTML.
                    courseIntroduce.loadDataWithBaseURL(null,body,"text/html","utf-8",null);
                    break;
            }
        }
    }


}
