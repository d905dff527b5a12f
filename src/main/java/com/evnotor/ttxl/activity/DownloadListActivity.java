/*
 * Lists the units held by the app-wide MyApplication instance, showing each unit title with its
 * teacher name. Tapping a row opens NormalCoursePlayActivity and stores the row's file path under
 * "uri" in the "toplay" preferences. The adapter reads the lists from MyApplication on every call,
 * so rows reflect the lists as they are when the ListView asks for them.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.bean.MyApplication;

public class DownloadListActivity extends Activity implements OnClickListener{
	private ImageView fanhui;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(R.layout.activity_downloadlist);
		initView();
	}
	
	public void initView(){
		//返回
		fanhui=(ImageView)findViewById(R.id.activity_downloadlist_fanhui);
		fanhui.setOnClickListener(this);
		//显示所有的单元标题
		listView=(ListView)findViewById(R.id.activity_downloadlist_listview);
		listView.setAdapter(new DownLoadAdapter());
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent=new Intent(DownloadListActivity.this,NormalCoursePlayActivity.class);
				startActivity(intent);
				SharedPreferences preferences=getSharedPreferences("toplay", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=preferences.edit();
				// The path is the external cache directory path followed directly by the unit
				// entry at the tapped position. No separator is added, so any slash must come from
				// the entry itself.
				editor.putString("uri",getExternalCacheDir().getPath()+MyApplication.getInstance().getUnitNumList().get(position));
				editor.commit();
				overridePendingTransition(R.anim.in_from_right,R.anim.out_from_right);
			}
		});
		
	}
	public class DownLoadAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		
		public DownLoadAdapter(){
			inflater=getLayoutInflater();
		}
		@Override
		public int getCount() {
			// The row count comes from the unit list alone. getView indexes getAllTeachername by
			// the same position, so that list needs at least as many entries.
			return MyApplication.getInstance().getUnitNumList().size();
		}

		@Override
		public Object getItem(int position) {
			// The item click handler uses the position directly, so these two methods are not
			// consulted for it.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=null;
			DownLoadHolder holder;
			// When the ListView passes a recycled row, its stored holder is reused. Only new rows
			// are inflated and have their view lookups cached in a holder tag.
			if(convertView==null){
				v=inflater.inflate(R.layout.activity_downloadnlist_item, null);
				holder=new DownLoadHolder();
				holder.title=(TextView)v.findViewById(R.id.activity_downloadlist_item_tv);
				holder.teachername=(TextView)v.findViewById(R.id.activity_downloadlist_item_teachername);
				v.setTag(holder);
			}else{
				v=convertView;
				holder=(DownLoadHolder)v.getTag();
			}
			holder.title.setText(MyApplication.getInstance().getUnitNumList().get(position));
			holder.teachername.setText(MyApplication.getInstance().getAllTeachername().get(position));
			return v;
		}
		
	}

	public class DownLoadHolder{
		public TextView title;
		public TextView teachername;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.activity_downloadlist_fanhui:
			finish();
			break;
		default:
			break;
		}
	}
	
}
