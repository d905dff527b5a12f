/*
 * Shows the course at index 2 of the server's course list as a card, and opens its detail screen
 * when the picture is tapped. initView binds the picture and two text views and then starts
 * getCourse. The success callback fills the views and keeps the course id. On a tap, both courseId
 * and a where entry with the value MainActivity are written to the toinformation preferences
 * before NormalCourseInformationActivity starts.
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

/**
 * 最新课程内容  @3
 */
public class Newest_course3 extends Fragment implements View.OnClickListener {
    /**
     * Card root from onCreateView; initView looks up all three children in it.
     */
    private View view;
    //课程图片
    private ImageView imageview;
    //课程名字
    private TextView title;
    //课程人数
    private TextView number;
    //课程id
    private int courseId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.newestcourse_course3_item, container, false);
        // Binding and the request start happen before the view is returned.
        initView();
        return view;
    }

    public void initView() {
        imageview = (ImageView) view.findViewById(R.id.newestcourse3_imageview);
        // Only the picture takes taps; the title and count views stay passive.
        imageview.setOnClickListener(this);
        number = (TextView) view.findViewById(R.id.newestcourse_item3_number);
        title = (TextView) view.findViewById(R.id.newestcourse_item3_title);
        // All three views are bound before the request is sent, so onSuccess finds them set.
        getCourse();
    }

    /**
     * 监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newestcourse3_imageview:
                // toinformation is the same preferences file that the other cards and the
                // error-correction fragment use, so the last card tapped decides which courseId
                // the detail screens see.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("toinformation", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The where entry with the value MainActivity is stored next to the id. Cards 1
                // and 2 never write this key, so after a tap on them it keeps whatever value was
                // last stored.
                edit.putString("where","MainActivity");
                edit.putString("courseId", String.valueOf(courseId));
                // The synchronous commit finishes before startActivity, so the new screen reads
                // the current id, or "0" if no response has arrived yet.
                edit.commit();
                Intent intent = new Intent(getActivity(), NormalCourseInformationActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
                break;
        }
    }

    /**
     * 获取课程内容
     */
    public void getCourse() {
        // start 2 with limit 1 asks for the third course only.
        RequestParams params = new RequestParams();
        //课程开始序列
        params.addBodyParameter(new BasicNameValuePair("start", "2"));
        //获取课程数量
        params.addBodyParameter(new BasicNameValuePair("limit", "1"));
        HttpUtils httpUtils = new HttpUtils();
        // send returns immediately. The result arrives in one of the callbacks, possibly after the
        // fragment has been detached, which is why both callbacks check getActivity first.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.course-service.example/mapi_v3/Course/getCourses", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) {
                    return;
                }
                // A failure only shows a toast; the card keeps its layout defaults.
                Toast.makeText(getActivity(), "获取课程失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // A response without data, or with an empty list, leaves the card as it is.
                NewestCourseBean1 newestCourseBean1 = gson.fromJson(responseInfo.result, NewestCourseBean1.class);
                // 页面已离开（没有activity）或没有课程时直接返回
                if (getActivity() == null || newestCourseBean1.getData() == null || newestCourseBean1.getData().isEmpty()) {
                    return;
                }
                BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                // BitmapUtils loads the large picture in the background and sets it on the card's
                // image view.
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
