/*
 * Fetches a short list of recommended courses for the category saved in shared preferences, shows
 * each one as a row with a picture, a title and a learner count, and opens the course detail
 * screen when a row is tapped. onCreateView inflates the layout, initView wires the adapter and
 * the click listener, and initData reads categoryId and calls getCourse. The POST callback refills
 * four parallel lists and posts a message so MainHandler attaches the adapter. A tap saves that
 * row's course id to the "toinformation" preferences before the activity starts, and
 * CourseIntroduce reads the id from there.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.NormalCourseInformationActivity;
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

public class CourseInformationWonderfulRecommendation extends Fragment {

    private View view;
    private ListView listview;
    private MyAdapter adapter;
    /**
     * Message code that MainHandler matches before it attaches the adapter.
     */
    private final int UPDATE_UI = 1;

    /**
     * The four lists below run in parallel: index i in each one describes the same course, so they
     * are cleared and filled together in onSuccess.
     */
    private List<String> uri = new ArrayList<String>();
    private List<String> title = new ArrayList<String>();
    private List<String> studynumber = new ArrayList<String>();
    private List<String> allID = new ArrayList<String>();
    /**
     * Total count from the response's total field, parsed to an int.
     */
    private int allDataSize;
    private String categoryId; //通过categoryId获取该课程所属专业
    private int set_adapter = 1;

    /**
     * Sent as the limit body parameter of the course request.
     */
    private int courseLimit = 5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_courseinformationwonderfulrecommendation,container,false);
        initView();
        initData();
        return view;
    }

    public void initView(){
        adapter = new MyAdapter();
        listview = (ListView)view.findViewById(R.id.fragment_courseinformation_listview);

        //根据课程ID值，进入相应的课程信息页面——Activity
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id is written under "courseId" in "toinformation", the same file and key
                // that CourseIntroduce.initData reads.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("toinformation", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();

                // The position indexes allID directly, and it matches the row because getCount
                // uses uri.size() and all four lists get one entry per course in the same loop.
                editor.putString("courseId", allID.get(position));

                // commit writes synchronously, so the id is saved before the next screen starts
                // and reads it.
                editor.commit();


                //进入相应页面
                Intent intent = new Intent(getActivity(),NormalCourseInformationActivity.class);
                startActivity(intent);
            }
        });





    }

    public void initData(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("getCategoryId",Context.MODE_PRIVATE);
        // This is null when nothing has been saved under "categoryId", and it is sent in the
        // request as it is.
        categoryId = sharedPreferences.getString("categoryId",null);

        getCourse(courseLimit);

    }

    public void getCourse(int limit){
        RequestParams params = new RequestParams();
        // The body fields are the category to filter by, ordering by the recommendedSeq field, and
        // the row limit as a string.
        params.addBodyParameter(new BasicNameValuePair("categoryId",categoryId));
        params.addBodyParameter(new BasicNameValuePair("sort","recommendedSeq"));
        params.addBodyParameter(new BasicNameValuePair("limit",String.valueOf(limit)));

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.courses.example/mapi_v3/Course/getCourses", params, new RequestCallBack<String>() {
            //请求失败
            @Override
            public void onFailure(HttpException e, String s) {
                // The fragment may be detached by the time the callback runs, and then
                // getActivity() is null and cannot serve as the Toast context.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),"课程页的精彩推荐访问失败",Toast.LENGTH_SHORT).show();
            }

            //请求成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();

                WonderfulRecommendationHttpBean wonderfulRecommendationHttpBean = gson.fromJson(responseInfo.result,WonderfulRecommendationHttpBean.class);

                // The total arrives as a string, and Integer.valueOf throws NumberFormatException
                // if it is not numeric.
                allDataSize = Integer.valueOf(wonderfulRecommendationHttpBean.getTotal());

                //清除上一次请求的数据
                uri.clear(); title.clear(); studynumber.clear(); allID.clear();
                // Each pass appends one value to every list, so three courses leave all four lists
                // with three items at indexes 0 to 2. The id goes through String.valueOf so it can
                // later be stored as a preference string.
                for(int i = 0 ; i < wonderfulRecommendationHttpBean.getData().size() ; i++){
                    allDataSize = Integer.valueOf(wonderfulRecommendationHttpBean.getTotal());

                    uri.add(wonderfulRecommendationHttpBean.getData().get(i).getLargePicture());
                    title.add(wonderfulRecommendationHttpBean.getData().get(i).getTitle());
                    studynumber.add(wonderfulRecommendationHttpBean.getData().get(i).getStudentNum());
                    allID.add(String.valueOf(wonderfulRecommendationHttpBean.getData().get(i).getId()));
                }

                // The adapter is attached only after the lists are filled, so the first getCount
                // call already sees every row.
                new MainHandler().obtainMessage(UPDATE_UI).sendToTarget();
            }
        });
    }

    private class MainHandler extends Handler {
        public void handleMessage(Message msg){
            switch (msg.what){
                case UPDATE_UI:
                    // After a later request, setting the same adapter again makes the list re-read
                    // the refilled lists.
                    listview.setAdapter(adapter);
                    break;
            }
        }
    }

    public class MyAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        @Override
        public int getCount() {
            // uri sets the row count, and title, studynumber and allID have the same length.
            return uri.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;


            inflater = LayoutInflater.from(getActivity());
            // A new row is inflated only when there is no recycled view, and its holder is kept as
            // the tag so recycled rows skip findViewById.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_courseinformationwonderfulrecommendation_item, null);
                viewHolder = new ViewHolder();
                viewHolder.item_image = (ImageView) convertView.findViewById(R.id.fragment_courseinformationwonderfulrecommendation_item_image);
                viewHolder.item_name = (TextView) convertView.findViewById(R.id.fragment_courseinformationwonderfulrecommendation_item_name);
                viewHolder.item_number = (TextView) convertView.findViewById(R.id.fragment_courseinformationwonderfulrecommendation_item_number);
                convertView.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            viewHolder.item_name.setText(title.get(position));
            // The learner count is shown with a suffix meaning "people studying".
            viewHolder.item_number.setText(studynumber.get(position)+"人在学");

              //bitmap工具类，可以让我们方便的载入本地或者网络上的图片
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());

            //显示图片
            bitmapUtils.display(viewHolder.item_image,uri.get(position));

            return convertView;
        }
    }

    /**
     * Caches the three child views of one row.
     */
    public class ViewHolder{
        public ImageView item_image;
        public TextView item_name;
        public TextView item_number;
    }

}
