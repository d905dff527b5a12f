/*
 * Lists finished downloads read from the finishList table of the local database and, when a row is
 * tapped, hands the chosen file to the player screen through shared preferences. onCreateView
 * inflates the layout, finds the list with initView, loads the rows with initData and then
 * attaches the adapter. The adapter and the click handler read the parallel name and course lists
 * by position. Each time the fragment is shown again, onHiddenChanged swaps in empty lists,
 * reloads them from the database and refreshes the adapter.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.NormalCoursePlayActivity;
import com.evnotor.ttxl.download.task.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是显示已完成的下载文件的页面
 *
 */
public class HaveFinishedDownload extends Fragment {

	private View view;
	private ListView listview;
	private DBHelper dbHelper;
	/**
	 * Parallel lists filled by initData: index i in allName and allCourseName comes from the same
	 * finishList row, which the adapter and the click handler rely on.
	 */
	private List<String> allName = new ArrayList<String>();
	private List<String> allTeacherName = new ArrayList<String>();
	private List<String> allCourseName = new ArrayList<String>();
	private HaveFinishedDownloadAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_havefinisheddownload, null);
		// initView must run first because it assigns listview, and initData fills the lists before
		// the adapter is attached so the first layout already shows rows.
		initView();
		initData();
		adapter = new HaveFinishedDownloadAdapter();
		listview.setAdapter(adapter);
		
		/**
		 * 监听列表点击事件，传递数据
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection goes to the player through the "toplay" preferences file. The uri
				// is the external cache directory path with the stored name appended directly to
				// it. commit writes synchronously, so both values are saved before the activity
				// starts.
				SharedPreferences pre = getActivity().getSharedPreferences(
						"toplay", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pre.edit();
				editor.putString("uri", getActivity().getExternalCacheDir()
						.getPath()
						+ allName.get(position));
				editor.putString("title", allName.get(position));
				editor.commit();				
				Intent intent = new Intent(getActivity(),NormalCoursePlayActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
		});
		
		return view;
	}

	/**
	 * 获取listview控件
	 */
	public void initView() {
		listview = (ListView) view
				.findViewById(R.id.fragment_havefinisheddownload_listview);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Queries every row of finishList for name, teachername and courseName, and appends name
		// and courseName in cursor order. An empty table returns early and leaves the lists as
		// they were.
		dbHelper = new DBHelper(getActivity());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] select = { "name", "teachername", "courseName" };
		Cursor cursor = db.query("finishList", select, null, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			do {
				allName.add(cursor.getString(cursor.getColumnIndex("name")));
				allCourseName.add(cursor.getString(cursor.getColumnIndex("courseName")));
			} while (cursor.moveToNext());
		} else {
			return;
		}

	}

	/**
	 * 自定义适配器
	 *
	 */
	public class HaveFinishedDownloadAdapter extends BaseAdapter {
		private LayoutInflater inflater = getActivity().getLayoutInflater();

		@Override
		public int getCount() {
			// The row count follows allName, and getView also reads allCourseName at the same
			// position, so that list must be at least as long.
			return allName.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// A row is inflated and its two text views cached in a ViewHolder tag only when no
			// recycled view is passed in; otherwise the cached holder is reused.
			if (view == null) {
				view = inflater.inflate(
						R.layout.fragment_havefinisheddownload_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) view
						.findViewById(R.id.fragment_finishdownload_name);
				holder.fromCourse = (TextView) view
						.findViewById(R.id.fragment_finishdownload_from);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.name.setText(allName.get(position));
			holder.fromCourse.setText("来自于课程" + allCourseName.get(position));
			return view;
		}
	}

	public class ViewHolder {
		public TextView name;
		public TextView fromCourse;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Fresh lists replace the old ones before reloading, because initData only appends and
			// would otherwise add the same rows again. The adapter reads the fields on every call,
			// so notifyDataSetChanged picks up the new lists.
			allName = new ArrayList<String>();
			allTeacherName = new ArrayList<String>();
			allCourseName = new ArrayList<String>();
			initData();
			adapter.notifyDataSetChanged();
		}
	}

}
