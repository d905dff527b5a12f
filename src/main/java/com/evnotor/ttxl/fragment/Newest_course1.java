/*
 * Shows one course card for the course at index 0 of the server's course list, and opens that
 * course's detail screen when its picture is tapped. onCreateView inflates the card, and initView
 * binds the picture and two text views and then calls getCourse, which posts a one-course query.
 * The success callback fills the picture, title and student count and keeps the course id in
 * courseId. onClick passes that id to NormalCourseInformationActivity through the toinformation
 * preferences file, not through the Intent.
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
 * 最新课程内容@1
 */
public class Newest_course1 extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated card. initView finds every child inside it, so it has to be assigned
     * before initView runs.
     */
    private View view;
    //课程图片
    private ImageView imageview;
    //课程题目
    private TextView title;
    //课程人数
    private TextView number;
    //课程Id
    private int courseId;
    //访问接口
    private String uri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.newestcourse_course1_item,container,false);
        // Called before the view is returned, so a new course request starts each time this
        // fragment's view is created.
        initView();
        return view;
    }

    /**
     * 控件初始化
     */
    public void initView() {
        //课程图片
        imageview = (ImageView) view.findViewById(R.id.newestcourse1_imageview);
        //注册监听器
        imageview.setOnClickListener(this);
        //课程人数
        number = (TextView) view.findViewById(R.id.newestcourse_item1_number);
        //课程标题
        title = (TextView) view.findViewById(R.id.newestcourse_item1_title);
        //获取课程信息
        getCourse();
    }

    /**
     * 监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.newestcourse1_imageview:
                //添加数据
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("toinformation", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // Until onSuccess runs, courseId keeps its default 0, so a tap before the response
                // stores "0". The id is saved as a string because readers such as the
                // error-correction fragment fetch it with getString.
                edit.putString("courseId",String.valueOf(courseId));
                //提交数据
                edit.commit();
                // commit writes synchronously, so the id is already in the file when the detail
                // screen starts and reads it.
                Intent intent = new Intent(getActivity(), NormalCourseInformationActivity.class);
                startActivity(intent);
                // Called right after startActivity, so this launch uses in_from_right and
                // out_from_right instead of the default transition.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
                break;
        }
    }

    /**
     * 获取课程信息
     */
    public void getCourse(){
        // With start 0 and limit 1 the reply holds at most the first course. The other three cards
        // send start 1, 2 and 3 to show the courses that follow.
        RequestParams params = new RequestParams();
        //课程开始序列
        params.addBodyParameter(new BasicNameValuePair("start", "0"));
        //获取课程数量
        params.addBodyParameter(new BasicNameValuePair("limit", "1"));
        // send returns at once; the POST completes later, and its outcome reaches one of the two
        // callback methods below.
        final HttpUtils httpUtils = new HttpUtils();
        // The callback runs after onCreateView has returned, so the fragment may already be
        // detached and getActivity() may be null by then; both callbacks then return at once.
        httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.course-service.example/mapi_v3/Course/getCourses",params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) {
                    return;
                }
                // On failure the card keeps its layout defaults, and courseId stays 0.
                Toast.makeText(getActivity(),"获取课程失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //解析gson数据
                Gson gson = new Gson();
                // Only element 0 of getData() is read, because limit is 1; an empty or missing
                // data list leaves the card as it is.
                NewestCourseBean1 newestCourseBean1 = gson.fromJson(responseInfo.result, NewestCourseBean1.class);
                // 页面已离开（没有activity）或没有课程时直接返回
                if (getActivity() == null || newestCourseBean1.getData() == null || newestCourseBean1.getData().isEmpty()) {
                    return;
                }
                //设置图片属性
                BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                // BitmapUtils loads the large-picture URL into the image view asynchronously.
                bitmapUtils.display(imageview,newestCourseBean1.getData().get(0).getLargePicture());
                //设置课程名字
                title.setText(newestCourseBean1.getData().get(0).getTitle());
                //设置课程人数
                number.setText(newestCourseBean1.getData().get(0).getStudentNum());
                //课程id
                courseId = newestCourseBean1.getData().get(0).getId();
            }
        });
    }
}
