/*
 * Shows the courses of one category in two tabs, popular and newest, fetched from one course
 * endpoint into a list that loads more rows when pulled up from the bottom. The category title and
 * id are read from shared preferences. A successful popular request stores the total and the
 * popular rows, then MainHandler starts the newest request, whose success or failure rebuilds both
 * adapters. The ten row lists are shared state, read by the adapters and by the item-click
 * handler. That handler stores the chosen course id in preferences and opens a live or a normal
 * course screen, depending on the category.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.MainActivity;
import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.FindFragmentHotBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class FindFragmentDetailsActivity extends Activity implements View.OnClickListener{

    /**
     * Back button; its click starts MainActivity.
     */
    private ImageView fanhui;
    private TextView title;
    /**
     * Tab buttons for popular and newest; a click recolours both and swaps the list's adapter.
     */
    private LinearLayout lin1;
    private LinearLayout lin2;
    private PullToRefreshListView listview;
    
    /**
     * Both stay null until MainHandler first creates them, after the first newest response or
     * failure.
     */
    private FindFragmentDetailsAdapter1 adapter1 ;
    private FindFragmentDetailsAdapter2 adapter2 ;
    
    /**
     * Category title and id from the todetail preferences; the id is sent with every request and
     * picks the screen an item opens.
     */
    private String name;
    private String categoryId;
    
    /**
     * Item counts of the latest popular and newest responses; the adapters report these as their
     * counts. Each response holds the whole range from the first course, so it equals the size of
     * the lists.
     */
    private int hotNumber;
    private int newestNumber;
    
    /**
     * Popular rows: entry i of each of these five lists belongs to the same course, and the shown
     * code only ever appends to them.
     */
    private List<String> hotAllTitle = new ArrayList<String>();
    private List<String> hotAllType = new ArrayList<String>();
    private List<String> hotAllId = new ArrayList<String>();
    private List<String> hotStudentNumber = new ArrayList<>();
    private List<String> hotAlluri = new ArrayList<>();
    
    /**
     * Newest rows, kept index-aligned the same way as the popular lists.
     */
    private List<String> newAllTitle = new ArrayList<String>();
    private List<String> newAllType = new ArrayList<String>();
    private List<String> newAllId = new ArrayList<String>();
    private List<String> newStudentNumber = new ArrayList<>();
    private List<String> newAlluri = new ArrayList<>();

    /**
     * Total course count; it is set only from popular responses but checked by the paging logic of
     * both tabs.
     */
    private int allDataSize;
    private int nowAdapter = 1; // 记录当前最新是哪个adapter 默认1
    /**
     * Limit for the next popular request; it starts at 10 and grows by 10 after each popular
     * success.
     */
    private int nowPosition = 10; // 记录当前位置 1时 用
    /**
     * Limit for the next newest request, growing the same way after each newest success.
     */
    private int nowPositon2 =  10; // 记录当前位置 2时 用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findfragmentdetails);
        initView();
    }
    public void initView() {
        // Both values use a null default; categoryId is compared with "15" throughout this class,
        // so it must be stored under todetail before this screen opens.
        name = this.getSharedPreferences("todetail", Activity.MODE_PRIVATE).getString("title", null);
        categoryId = this.getSharedPreferences("todetail", Activity.MODE_PRIVATE).getString("id", null);
        title = (TextView) this.findViewById(R.id.activity_details_title);
        title.setText(name);
        fanhui = (ImageView) this.findViewById(R.id.activity_findfragmentdetails_fanhui);
        listview =(PullToRefreshListView)this.findViewById(R.id.activity_findfragmentdetails_listview);
        lin1 = (LinearLayout) this.findViewById(R.id.activity_findfragmentdetails_lin1);
        lin2 = (LinearLayout) this.findViewById(R.id.activity_findfragmentdetails_lin2);
        
        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);
        fanhui.setOnClickListener(this);

        //获取热门课程列表       
        getHotCourse(nowPosition);
        // Only pulling past the end triggers onRefresh, so the list loads more rows from the
        // bottom; the first load, with a limit of 10, has already been started.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // listview 上拉刷新回调
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {                  
                // Every fetching branch calls getHotCourse, whose success chains the newest
                // request, so one pull extends both tabs.
                if(nowAdapter == 1){
                    // Loads more while the limit is below the total. It also allows one last
                    // request when the limit has reached the total and fewer than 10 of its rows
                    // are shown. For example, with a limit of 20 and a total of 15 or 20, it fetches.
                    if(nowPosition < allDataSize){
                        getHotCourse(nowPosition);
                    }else if(nowPosition >= allDataSize && allDataSize > (nowPosition - 10)){
                        getHotCourse(nowPosition);
                    }else{
                        Toast.makeText(FindFragmentDetailsActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                        listview.onRefreshComplete();
                    }
                }else if(nowAdapter == 2){
                    // The newest tab checks its own limit against allDataSize, which only popular
                    // responses set; this first branch passes the popular limit.
                    if(nowPositon2 < allDataSize){
                        getHotCourse(nowPosition);
                    }else if(nowPositon2 >= allDataSize && allDataSize > (nowPositon2 - 10)){
                        getHotCourse(nowPositon2);
                    }else{
                        Toast.makeText(FindFragmentDetailsActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                        listview.onRefreshComplete();
                    }
                }
            }
        });
        
        //  listview 点击回调 
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // Category "15" is the one sent with type=live in both requests, and its rows open
                // the live screen through the toliveinformation preferences.
                if(categoryId.equals("15")){
                    //  跳转至 直播详情
                    Intent intent = new Intent(FindFragmentDetailsActivity.this, LiveInformationActivity.class);
                    SharedPreferences sharedPreferences = FindFragmentDetailsActivity.this.getSharedPreferences("toliveinformation", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if(nowAdapter == 1){
                     // position - 1 treats position 0 as a row ahead of the data, so position 1
                     // maps to index 0 of the visible tab's lists.
                     editor.putString("courseId", hotAllId.get(position -1));
                    }else{
                     editor.putString("courseId", newAllId.get(position -1));
                    }
                    // commit writes synchronously, so courseId is stored before the next activity
                    // is started.
                    editor.commit();
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
                }else{
                    //  跳转至 课程详情
                    Intent intent = new Intent(FindFragmentDetailsActivity.this, NormalCourseInformationActivity.class);
                    SharedPreferences sharedPreferences = FindFragmentDetailsActivity.this.getSharedPreferences("toinformation", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if(nowAdapter ==1){
                        editor.putString("courseId", hotAllId.get(position - 1));
                    }else{
                        editor.putString("courseId", newAllId.get(position - 1));
                    }
                    editor.commit();
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
                }
            }
        });
        
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_findfragmentdetails_fanhui:
            // Back starts MainActivity with a left-side transition; this code does not call
            // finish.
            Intent intent = new Intent(FindFragmentDetailsActivity.this,MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_left,R.anim.out_from_left);
            break;
        case R.id.activity_findfragmentdetails_lin1: // 热门按钮
            lin1.setBackgroundResource(R.drawable.blue);
            lin2.setBackgroundResource(R.drawable.white);
            // Switching tabs makes no request; it only swaps the adapter and records nowAdapter,
            // which the refresh and click handlers read to pick the tab's lists.
            listview.setAdapter(adapter1);
            nowAdapter = 1;
            break;
        case R.id.activity_findfragmentdetails_lin2: // 最新按钮
            lin1.setBackgroundResource(R.drawable.white);
            lin2.setBackgroundResource(R.drawable.blue);
            listview.setAdapter(adapter2);
            nowAdapter = 2;
            break;
        default:
            break;
        }
    } 

    //点击热门 获取 接口存储集合 
    public void getHotCourse(final int limit){
        
        // POST with the category, the row limit and a sort by student count; because the limit
        // grows by 10 per success, successive loads ask for 10, 20, 30 rows.
        RequestParams params = new RequestParams();
        params.addBodyParameter(new BasicNameValuePair("categoryId",categoryId));
        params.addBodyParameter(new BasicNameValuePair("limit",String.valueOf(limit)));
        params.addBodyParameter(new BasicNameValuePair("sort","studentNum"));

        
        if(categoryId.equals("15")){
            params.addBodyParameter(new BasicNameValuePair("type","live"));  
        }
        
        
        HttpUtils utils = new HttpUtils();
        
        utils.send(HttpRequest.HttpMethod.POST, "http://www.courses.example/mapi_v3/Course/getCourses",params, new RequestCallBack<String>() {
            
            
            @Override
            public void onFailure(HttpException error, String msg) {
                
                Toast.makeText(FindFragmentDetailsActivity.this,"人气课程接口调用失败", Toast.LENGTH_SHORT).show();
                // On failure nowPosition is unchanged, so the next pull retries the same limit,
                // and neither the newest request nor an adapter rebuild follows.
                listview.onRefreshComplete(); // 更新状态
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                FindFragmentHotBean bean = gson.fromJson(responseInfo.result, FindFragmentHotBean.class);
                // This is the size of this response, and the adapter uses it as its row count.
                hotNumber = bean.getData().size();
                // This total feeds the onRefresh checks; for example, a total of 15 after the
                // first load (limit now 20) still allows one more fetch.
                allDataSize = Integer.valueOf(bean.getTotal());   
                // The five hot* lists are filled in step, so they stay index-aligned for the
                // adapter and the click handler. Rows already held are skipped.
                for(int i = hotAllId.size();i<hotNumber;i ++){
                    hotAllId.add(bean.getData().get(i).getId());
                    hotAllTitle.add(bean.getData().get(i).getTitle());
                    hotAlluri.add(bean.getData().get(i).getLargePicture());
                    hotStudentNumber.add(bean.getData().get(i).getStudentNum());
                    hotAllType.add(bean.getData().get(i).getType());
                    
                }
                // The limit grows by 10 whatever the response size; after the first success it is
                // 20, the limit used by the next pull.
                nowPosition = nowPosition + 10; // 加载分页
                listview.onRefreshComplete(); // 更新状态
                // Message 1 makes MainHandler start the newest request only after the popular rows
                // and counts are stored.
                new MainHandler().obtainMessage(1).sendToTarget();
            }
            
        });
    }
    //点击最新 获取 接口存储集合
    public void getTimeCourse(final int limit){
        RequestParams params = new RequestParams();
        
        params.addBodyParameter(new BasicNameValuePair("categoryId",categoryId));
        params.addBodyParameter(new BasicNameValuePair("limit",String.valueOf(limit)));
        // Same endpoint and parameters as the popular request except sort=latest, with nowPositon2
        // as the limit.
        params.addBodyParameter(new BasicNameValuePair("sort","latest"));
        if(categoryId.equals("15")){
            params.addBodyParameter(new BasicNameValuePair("type","live"));  
        }
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, "http://www.courses.example/mapi_v3/Course/getCourses",params, new RequestCallBack<String>() {
            
            
            @Override
            public void onFailure(HttpException error, String msg) {
                
                // The toast reuses the popular-course failure text.
                Toast.makeText(FindFragmentDetailsActivity.this,"人气课程接口调用失败", Toast.LENGTH_SHORT).show();
                // The popular rows already came, so the adapters are rebuilt without new newest rows.
                new MainHandler().obtainMessage(2).sendToTarget();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                FindFragmentHotBean bean = gson.fromJson(responseInfo.result, FindFragmentHotBean.class);
                // Unlike the popular response, the total is not read here; rows beyond
                // newAllId.size() are appended in the same index-aligned way.
                newestNumber = bean.getData().size();
                for(int i = newAllId.size();i<newestNumber;i ++){
                    newAllId.add(bean.getData().get(i).getId());
                    newAllTitle.add(bean.getData().get(i).getTitle());
                    newAlluri.add(bean.getData().get(i).getLargePicture());
                    newStudentNumber.add(bean.getData().get(i).getStudentNum());
                    newAllType.add(bean.getData().get(i).getType());
                }
                // Each newest success raises this by 10, so the next popular success asks for 10
                // more newest rows.
                nowPositon2 = nowPositon2 + 10; // 加载分页
                listview.onRefreshComplete(); // 更新状态
                new MainHandler().obtainMessage(2).sendToTarget();
            }
        });
    }
    /**
     * Sequences the two requests. It is created in the request callbacks, so it is bound to that
     * thread's Looper.
     */
    private class MainHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from a popular success and message 2 from a newest success or
            // failure, so a pull runs popular, then newest, then the rebuild.
            switch (msg.what) {
            case 1: // 调用 最新 接口获取数据
                getTimeCourse(nowPositon2);
                break;
            case 2: 
                // New adapter instances are created on every newest response or failure, and the
                // list shows the adapter of the selected tab.
                adapter1 = new FindFragmentDetailsAdapter1();
                adapter2 = new FindFragmentDetailsAdapter2();
                listview.setAdapter(nowAdapter == 1 ? adapter1 : adapter2);
                break;
            default:
                break;
            }
        }
        
    }
    //热门适配器
    public class FindFragmentDetailsAdapter1 extends BaseAdapter{

        @Override
        public int getCount() {
            // This is the count from the last popular response.
            return hotNumber;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; the click handler reads hotAllId by position instead of calling
            // this.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(FindFragmentDetailsActivity.this);
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, so the child views are looked up
            // only when a row is first inflated.
            if(view == null){
                // Inflating with a null parent leaves the row unattached; ListView attaches the
                // returned view itself.
                view = layoutInflater.inflate(R.layout.wonderfulrecommendation_listview_item,null);
                holder =new ViewHolder();
                holder.imageview = (ImageView) view.findViewById(R.id.wonderful_item_image);
                holder.studentnumber = (TextView) view.findViewById(R.id.wonderful_item_number);
                holder.title = (TextView) view.findViewById(R.id.wonderful_item_name);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // position is below hotNumber, and after each success the lists hold at least
            // hotNumber entries, so these get calls stay in range.
            holder.title.setText(hotAllTitle.get(position));
            // The count gets a fixed suffix, so a count of 12 is shown as 12人在学.
            holder.studentnumber.setText(hotStudentNumber.get(position) + "人在学");
            // A new BitmapUtils is built for each bound row, and display loads the picture from
            // its URL into the image view asynchronously.
            BitmapUtils utils = new BitmapUtils(FindFragmentDetailsActivity.this);
            utils.display(holder.imageview, hotAlluri.get(position));
            return view;
        }
        
    }
    //最新适配器
    public class FindFragmentDetailsAdapter2 extends BaseAdapter{

        @Override
        public int getCount() {
            // Row count of the last newest response; it stays 0 until a newest response succeeds.
            return newestNumber;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(FindFragmentDetailsActivity.this);
            ViewHolder holder;
            if(view == null){
                view = layoutInflater.inflate(R.layout.wonderfulrecommendation_listview_item,null);
                holder =new ViewHolder();
                holder.imageview = (ImageView) view.findViewById(R.id.wonderful_item_image);
                holder.studentnumber = (TextView) view.findViewById(R.id.wonderful_item_number);
                holder.title = (TextView) view.findViewById(R.id.wonderful_item_name);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // Same binding as the popular adapter, reading the newest lists at the same index.
            holder.title.setText(newAllTitle.get(position));
            holder.studentnumber.setText(newStudentNumber.get(position) + "人在学");
            BitmapUtils utils = new BitmapUtils(FindFragmentDetailsActivity.this);
            utils.display(holder.imageview, newAlluri.get(position));
            return view;
        }
        
    }
    
    //列表项视图缓存
    public class ViewHolder{
        /**
         * Filled once when a row is inflated, then reused through the row's tag.
         */
        private ImageView imageview ;
        private TextView title ;
        private TextView studentnumber ;
    }

}
