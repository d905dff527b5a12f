/*
 * Shows the course at index 1 of the server's course list as a card, the second of four such
 * cards, and opens its detail screen when the picture is tapped. initView binds the views and
 * starts getCourse. Its success callback fills the title, student count and picture and keeps the
 * course id. A tap stores that id under courseId in the toinformation preferences and launches
 * NormalCourseInformationActivity, which is how the id reaches the next screen.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.NormalCourseInformationActivity;
import com.evnotor.ttxl.http.bean.NewestCourseBean1;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.message.BasicNameValuePair;

public class Newest_course2 extends Fragment implements View.OnClickListener {
    /**
     * Inflated root; every findViewById in initView searches inside it.
     */
    private View view;
    //课程图片
    private ImageView imageview;
    //课程题目
    private TextView title;
    //课程人数
    private TextView number;
    //课程id
    private int courseId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.newestcourse_course2_item, container, false);
        // Loading starts here, so each time the view is recreated a new request is sent.
        initView();
        return view;
    }

    /**
     * 初始化控件
     */
    public void initView() {
        //课程图片
        imageview = (ImageView) view.findViewById(R.id.newestcourse2_imageview);
        //注册监听器
        imageview.setOnClickListener(this);
        //课程人数
        number = (TextView) view.findViewById(R.id.newestcourse_item3_number);
        //课程名字
        title = (TextView) view.findViewById(R.id.newestcourse_item3_title);
        //获取课程
        getCourse();
    }

    /**
     * 监听器方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picture is the only view registered with this listener, so this is the only case
            // that acts.
            case R.id.newestcourse2_imageview:
                //添加数据
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("toinformation", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // Before the response arrives courseId is still 0, and that is what gets stored.
                // Unlike cards 3 and 4, this card does not write the where key, so any earlier
                // where value stays in the file.
                edit.putString("courseId", String.valueOf(courseId));
                //提交数据
                edit.commit();
                // The id was committed synchronously just above, so it is in the file before this
                // screen starts.
                Intent intent = new Intent(getActivity(), NormalCourseInformationActivity.class);
                startActivity(intent);
                // Must follow startActivity so that it replaces the default transition for this
                // launch.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
                break;
        }
    }

    /**
     * 获取课程
     */
    public void getCourse() {
        // start 1 with limit 1 requests only the second course of the list, the one after card
        // 1's.
        RequestParams params = new RequestParams();
        //开始序列
        params.addBodyParameter(new BasicNameValuePair("start", "1"));
        //获取数量
        params.addBodyParameter(new BasicNameValuePair("limit", "1"));
        final HttpUtils httpUtils = new HttpUtils();
        // The callback arrives later on the UI thread; a detached fragment makes getActivity()
        // null here, so both callbacks then return at once.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.course-service.example/mapi_v3/Course/getCourses", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) {
                    return;
                }
                // On failure nothing on the card changes, and courseId stays 0 until a later
                // success.
                Toast.makeText(getActivity(), "获取课程失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // Only the first element is used; an empty data list leaves the card as it is.
                NewestCourseBean1 newestCourseBean1 = gson.fromJson(responseInfo.result, NewestCourseBean1.class);
                // 页面已离开（没有activity）或没有课程时直接返回
                if (getActivity() == null || newestCourseBean1.getData() == null || newestCourseBean1.getData().isEmpty()) {
                    return;
                }
                //课程图片设置
                BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                // BitmapUtils fetches the picture from its URL and sets it on the image view once
                // it has loaded.
                bitmapUtils.display(imageview, newestCourseBean1.getData().get(0).getLargePicture());
                //课程名字
                title.setText(newestCourseBean1.getData().get(0).getTitle());
                //课程人数
                number.setText(newestCourseBean1.getData().get(0).getStudentNum());
                //课程id
                courseId = newestCourseBean1.getData().get(0).getId();
            }
        });
    }
}
