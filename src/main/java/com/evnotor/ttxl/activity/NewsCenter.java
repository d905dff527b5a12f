/*
 * Shows the signed-in user's notifications in a list and lets them pick some and delete them.
 * getNews posts the stored login token, keeps three notification types in five parallel lists
 * indexed by row position, and has MainHandler rebuild the Adapter. The delete icon toggles an
 * edit mode: the first tap shows the row checkboxes and the select-all bar, and the next tap
 * collects checked positions with getCheckbox, joins their ids with commas and calls todelete,
 * whose success runs getNews again. Row checked state lives in checkedRows with allChecked as the
 * default, and UI changes go through MainHandler message codes 1, 3, 5, 6 and 7.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.NewsBean;
import com.evnotor.ttxl.http.bean.NewscenterDelete;
import com.evnotor.ttxl.util.DateUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 消息界面
 */
public class NewsCenter extends Activity implements OnClickListener, OnCheckedChangeListener {

    /**
     * Message code 1 for MainHandler; codes 3, 5, 6 and 7 are written as bare literals where they
     * are sent and handled.
     */
    private final int UPDATE_UI = 1;
    private ListView listview;
    // 首次获取成功之前也有一个（空的）adapter，删除和全选的消息不会遇到null
    private Adapter adapter = new Adapter();
    /**
     * allType, allTitle, allTime, allEndTime and allId are parallel lists: index i in each
     * describes row i, so getNews clears and appends all five together.
     */
    private List<String> allType = new ArrayList<String>();
    private List<String> allTitle = new ArrayList<String>();
    private List<String> allTime = new ArrayList<String>();
    private List<String> allEndTime = new ArrayList<String>();
    /**
     * Server ids of the kept notifications; onClick maps the row positions in checkId back to
     * entries here.
     */
    private List<String> allId = new ArrayList<String>();
    /**
     * Reassigned on every getView call and shared by all rows, so it only means something inside
     * getView.
     */
    private ViewHolder holder;
    /**
     * Row count returned by getCount and used as the bound in getCheckbox; it is reset to 0 and
     * counted up alongside the list appends, so it matches their sizes.
     */
    private int number = 0;
    private ImageView fanhui;
    private ImageView delete;
    private String token;
    private CheckBox checkbox;
    /**
     * Drives the select-all bar's visibility when message 3 is handled.
     */
    private boolean is_allselect = false;
    /**
     * Read by getView to show or hide each row's checkbox.
     */
    private boolean is_select = false;
    /**
     * Checked state for any row that has no entry in checkedRows.
     */
    private boolean allChecked = false;
    private LinearLayout allselect;
    private ImageView imageview_delete;
//    flag   1：表示全选   2：表示在全选的状态下， 去掉了一个条目的选择
    private int selectAllFlag = 1;
    /**
     * Checked row positions as strings; filled by getCheckbox and cleared at the end of every
     * delete click.
     */
    private List<String> checkId = new ArrayList<String>();
    // 单行的选中状态，按行的位置保存，不随条目view的复用而丢失；没有记下的行按allChecked
    private SparseBooleanArray checkedRows = new SparseBooleanArray();
    /**
     * False: the next delete tap enters selection. True: the next tap deletes the checked rows.
     */
    private boolean editMode = false;
    /**
     * Comma-joined ids sent as notId; reset to empty after each delete click.
     */
    private String notid = "";
    private Button confirm;
    private Button cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newscenter);
        // initView runs first because the request callback in getNews uses listview through
        // MainHandler.
        initView();

        // Asynchronous; until it succeeds number stays 0 and the list is empty.
        getNews();
    }


    /** 初始化控件 */
    public void initView() {
        allselect = (LinearLayout) findViewById(R.id.activity_newscenter_allselect);
        listview = (ListView) findViewById(R.id.activity_newscenter_listview);
        delete = (ImageView) findViewById(R.id.activity_newscenter_delete);
        delete.setOnClickListener(this);
        fanhui = (ImageView) findViewById(R.id.activity_newscenter_fanhui);
        fanhui.setOnClickListener(this);
        // Found by the same id as delete, so both fields name one view and both calls register
        // this activity as its listener.
        imageview_delete = (ImageView) findViewById(R.id.activity_newscenter_delete);
        imageview_delete.setOnClickListener(this);
        checkbox = (CheckBox) findViewById(R.id.activity_newscenter_checkbox);
//        控件的选中  和不选中的变化  以及全选与全不选的表现
        checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
//                选中状态
                if(isChecked){
                    // Checking the box marks every row as checked. This happens through allChecked
                    // at the next redraw, not by touching each CheckBox.
                    if (selectAllFlag == 1){
                        // With checkedRows cleared by message 5, every row then shows allChecked =
                        // true.
                        allChecked = true;
                        new MainHandler().obtainMessage(5).sendToTarget();
                    }
                    else if(selectAllFlag == 2){
                        allChecked = true;
                        new MainHandler().obtainMessage(5).sendToTarget();
                        // Set back to 1 so a later uncheck by the user clears every row again.
                        selectAllFlag = 1;
                    }
                    //非选中状态
                }else if (!isChecked) {
                    if (selectAllFlag == 1){
                        allChecked = false;
                        new MainHandler().obtainMessage(5).sendToTarget();
                    }
//                    由单个条目取消选择引起，只恢复标志
                    else if(selectAllFlag == 2){
                        // Trace: all rows checked, user unchecks row 2, the row listener stores
                        // false for 2, sets the flag to 2 and sends 6, which unchecks this box;
                        // this branch then only resets the flag, so the other rows stay checked.
                        selectAllFlag = 1;
                    }
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

//          返回按钮
            case R.id.activity_newscenter_fanhui:
                this.finish();
                break;

//          删除按钮  统一删除列
            case R.id.activity_newscenter_delete:
//			             点击删除，  listview显示或隐藏 checkbox
                if(editMode == false){
                    // is_allselect and is_select are toggled here and cleared again when the
                    // deletion is confirmed below, so each tap that enters edit mode sets both.
                    if(is_allselect){
                        is_allselect = false;
                    }
                    else{
                        is_allselect = true;
                    }
                    if(is_select){
                        is_select = false;
                    }else{
                        is_select = true;
                    }

                    MainHandler handler = new MainHandler();
                    // Message 3 redraws the rows so getView shows the checkboxes, and shows the
                    // select-all bar.
                    handler.obtainMessage(3).sendToTarget();
                    editMode = true;
                }
//		点击完成删除  取出所有选中条目的id  上传到服务器--完成已选条目的删除
                else if(editMode == true){
                    // The checked rows are read by position, including rows scrolled off screen.
                    getCheckbox(listview);
                    // Example: checkId ["0","2"] with allId [a, b, c] gives "a,c"; a single entry
                    // takes the else branch and is used alone.
                    if(checkId.size() != 1){
                        for(int i = 0; i < checkId.size(); i++){
                            if( i < checkId.size() - 1){
                                // Entries in checkId are positions, so Integer.valueOf turns them
                                // back into indices into allId.
                                notid +=(allId.get(Integer.valueOf(checkId.get(i)))+","); }
                            else if(i == checkId.size() - 1){
                                notid += (allId.get(Integer.valueOf(checkId.get(i))));}
                        }
                    }else{
                        notid = allId.get(Integer.valueOf(checkId.get(0)));
                    }
                editMode = false;
//                退出编辑：隐藏复选框和全选栏
                is_allselect = false;
                is_select = false;
                new MainHandler().obtainMessage(3).sendToTarget();
                // todelete copies token and notid into its request parameters before returning,
                // which is why notid can be reset just below.
                todelete();
                }
                // Runs on both branches, so entering edit mode also starts from an empty checkId
                // and notid.
                checkId.clear();
                notid = "";
                break;
        }
    }

    /**
     * 获取消息列表信息
     */
    public void getNews(){
        SharedPreferences sharedPreferences = getSharedPreferences("logintoken", Activity.MODE_PRIVATE);
        // Null when no token is stored, including after the not_login branch below cleared it.
        token = sharedPreferences.getString("token", null);

        RequestParams params = new RequestParams();
        params.addBodyParameter(new BasicNameValuePair("limit","200"));
        params.addBodyParameter(new BasicNameValuePair("token",token));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST,
                "https://api.example/mapi_v3/User/getUserNotification",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(NewsCenter.this, "网络访问失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        NewsBean bean = gson.fromJson(responseInfo.result,NewsBean.class);
                        // A null error object is the success case; otherwise the server's message
                        // is shown and the lists are left as they were.
                        if(bean.getError() == null){
//                            重新加载时清空旧数据
                            allId.clear();
                            allType.clear();
                            allTitle.clear();
                            allTime.clear();
                            allEndTime.clear();
                            // Saved checked states are keyed by position, which no longer refers
                            // to the same rows after a reload.
                            checkedRows.clear();
                            number = 0;

                            if (bean.getData().size() == 0) {
                            }else {
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    System.out.println(bean.getData().size());
                                    String type = bean.getData().get(i).getType();
//                        加入的课程即将到期的推送
                                    if (type.equals("course-deadline")) {
                                        allId.add(bean.getData().get(i).getId());
                                        allType.add(bean.getData().get(i).getType());
                                        allTitle.add(bean.getData().get(i).getContent().getCourseTitle());
                                        allTime.add(bean.getData().get(i).getCreatedTime());
                                        allEndTime.add(bean.getData().get(i).getContent().getEndtime());
                                        number++;
                                    }
//                        管理员将学生加入课程推送
                                    else if (type.equals("student-create")) {
                                        allId.add(bean.getData().get(i).getId());
                                        allType.add(bean.getData().get(i).getType());
                                        allTitle.add(bean.getData().get(i).getContent().getCourseTitle());
                                        allTime.add(bean.getData().get(i).getCreatedTime());
                                        // A placeholder keeps allEndTime aligned with the other
                                        // lists; getView only shows the end time for
                                        // course-deadline rows.
                                        allEndTime.add("空");
                                        number++;
                                    }
//                        管理员将学生移除课程推送
                                    else if (type.equals("student-remove")) {
                                        allId.add(bean.getData().get(i).getId());
                                        allType.add(bean.getData().get(i).getType());
                                        allTitle.add(bean.getData().get(i).getContent().getCourseTitle());
                                        allTime.add(bean.getData().get(i).getCreatedTime());
                                        allEndTime.add("空");
                                        number++;
                                    }
                                }
                            }
                            MainHandler handler = new MainHandler();
                            // The adapter is replaced through the handler, and getCount then reads
                            // the new number.
                            handler.obtainMessage(UPDATE_UI).sendToTarget();
                        }else{
                            Toast.makeText(NewsCenter.this, bean.getError().getMessage(), Toast.LENGTH_SHORT).show();
                            if(bean.getError().getName().equals("not_login")){
                                SharedPreferences sharedPreferences = getSharedPreferences("logintoken",Activity.MODE_PRIVATE );
                                Editor editor = sharedPreferences.edit();
                                // Storing null under a key removes it in SharedPreferences, so the
                                // next getNews reads a null token.
                                editor.putString("token", null);
                                editor.commit();
                            }
                        }

                    }
                });
    }


    /**
     * Each send creates a new instance, bound to the Looper of the thread that creates it.
     */
    private class MainHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case UPDATE_UI:
//			设置adapter
                    adapter = new Adapter();
                    listview.setAdapter(adapter);
                    break;
//			删除按钮
                case 3:
                    // Both branches call notifyDataSetChanged so getView rereads is_select; only
                    // the bar's visibility differs.
                    if(!is_allselect){
                        adapter.notifyDataSetChanged();
                        allselect.setVisibility(View.GONE);
                    }else if(is_allselect){
                        adapter.notifyDataSetChanged();
                        allselect.setVisibility(View.VISIBLE);
                    }
                    break;
//			通知adapter 数据发生变化
                case 5:
                    //全选或全不选：去掉单行的选中状态，每一行都按allChecked显示
                    checkedRows.clear();
                    //刷新listview
                    adapter.notifyDataSetChanged();
                    break;
//			当有一个条目去掉选择，则全选按钮回归到未点的状态
                case 6:
                    // The header listener then sees selectAllFlag 2 and does not clear the other
                    // rows.
                    checkbox.setChecked(false);
                    break;
//            重新获取消息列表
                case 7:
                    // Reloads after a successful delete so positions and ids line up with the
                    // server again.
                    getNews();
            }
        }
    }

    public class Adapter extends BaseAdapter {

        public int getCount() {
            // Rows come only from the parallel lists; getItem and getItemId just return the
            // position.
            return number;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(NewsCenter.this);
            DateUtil dateUtil = new DateUtil();

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_newscenter_item, null);
                holder = new ViewHolder();

                holder.body = (TextView) convertView.findViewById(R.id.activity_newscenter_body);
                holder.date = (TextView) convertView.findViewById(R.id.activity_newscenter_date);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.activity_newscenter_checkbox);

//			当未选中某一个条目时    selectAllFlag  值--> 2
                holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // setChecked in getView also reaches this listener when the state changes,
                        // so redraws write the shown value back into checkedRows.
                        checkedRows.put((Integer) buttonView.getTag(), isChecked);
                        if(!isChecked){
                            selectAllFlag = 2;
                            MainHandler handler = new MainHandler();
                            handler.obtainMessage(6).sendToTarget();
                        }

                    }
                });

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            if(is_select){
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }

            // Set before setChecked so any listener call triggered below records under this row's
            // position.
            holder.checkBox.setTag(position);
            // Example: after select-all, allChecked is true and checkedRows is empty, so every row
            // is checked; unchecking row 3 stores false for 3 only.
            if(checkedRows.get(position, allChecked)){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }

            // The body text is chosen by type; the date column shows the stored created-time
            // string as is.
            if (allType.get(position).equals("course-deadline")) {
                holder.body.setText("您加入的课程"+ allTitle.get(position) +"将在"
                        + allEndTime.get(position) + "到期");
                holder.date.setText(allTime.get(position));
                Long times = Long.parseLong(allTime.get(position));
            }else if (allType.get(position).equals("student-create")){
                holder.body.setText("您已经被管理员添加为课程" + allTitle.get(position) + "的学员，赶紧去学习吧！");
                holder.date.setText(allTime.get(position));
            }else if (allType.get(position).equals("student-remove")){
                holder.body.setText("您已经被管理员移除您在学课程" + allTitle.get(position) + "的学员身份，不能再继续学习该课程。如有疑问，请联系网站客服。");
                holder.date.setText(allTime.get(position));
            }
            return convertView;
        }

    }

    /**
     * Holds one row's views, kept as the row view's tag so reused views skip findViewById.
     */
    public class ViewHolder {
        private TextView body;
        private TextView date;
        private CheckBox checkBox;
    }

    /**
     * Shows a login prompt whose confirm button opens LoginPage; either button dismisses it.
     */
    public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog  alertDialog = builder.create();
        View view;
        view = LayoutInflater.from(this).inflate(R.layout.to_login_item, null);
        alertDialog.show();
        // Called after show so the custom layout replaces the dialog's own content.
        alertDialog.getWindow().setContentView(view);
        confirm = (Button) view.findViewById(R.id.to_login_item_queding);
        cancel = (Button) view.findViewById(R.id.to_login_item_quxiao);
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsCenter.this,LoginPage.class);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    //获取选中状态并且  添加进checkid
    public void getCheckbox(ListView listview){
        // 按位置保存的选中状态：滑出屏幕的行不是listview的子view，也要算上
        for(int i = 0; i < number; i++){
            // Example: number 4, allChecked true and checkedRows {1: false} give checkId ["0",
            // "2", "3"]; rows scrolled off screen still count.
            if(checkedRows.get(i, allChecked)){
                checkId.add(String.valueOf(i));
            }
        }
    }

    //删除消息
    public void todelete(){
        RequestParams params = new RequestParams();
        params.addBodyParameter(new BasicNameValuePair("token",token));
        // notId is the comma-joined id list built in onClick.
        params.addBodyParameter(new BasicNameValuePair("notId",notid));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST,
                "https://api.example/mapi_v3/User/delUserNotification",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(NewsCenter.this, "删除接口调用失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        NewscenterDelete bean = gson.fromJson(responseInfo.result, NewscenterDelete.class);
                        // As in getNews, a null error object means success; only then is message 7
                        // sent to reload the list.
                        if (bean.getError() == null) {
                            Toast.makeText(NewsCenter.this, "删除成功", Toast.LENGTH_SHORT).show();
                            MainHandler handler = new MainHandler();
                            handler.obtainMessage(7).sendToTarget();
                        }else{
                            Toast.makeText(NewsCenter.this, bean.getError().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
