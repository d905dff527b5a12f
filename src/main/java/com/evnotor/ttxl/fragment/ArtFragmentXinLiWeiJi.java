/*
 * Shows a list of articles requested with category code "acc". onCreateView finds the ListView,
 * starts an asynchronous POST for that category and attaches the click listener. When the response
 * arrives, onSuccess parses it with Gson, copies each row's fields into parallel lists and sends
 * UPDATE_UI to a MainHandler, which installs the adapter. The adapter reads those lists by
 * position. A click saves the row's id and body to shared preferences and opens ArtLook.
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
import com.evnotor.ttxl.activity.ArtLook;
import com.evnotor.ttxl.http.bean.GetArt;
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

public class ArtFragmentXinLiWeiJi extends Fragment{

	private View view;
	private ListView listview;
	
	private int totalHeight = 0;

	/**
	 * Parallel lists: index i in every list comes from the same response row, because one loop
	 * appends to all of them together.
	 */
	private List<String> allTitle = new ArrayList<String>();
	private List<String> uri = new ArrayList<String>();
	private List<String> upsNum = new ArrayList<String>();
	private List<String> favoriteNum = new ArrayList<String>();
	private List<String> body = new ArrayList<String>();
	private List<String> allSumary = new ArrayList<String>();
	private List<String> allbody = new ArrayList<String>();
	private List<String> allId = new ArrayList<String>();
	/**
	 * Row count of the latest response; getCount returns it, so it must not exceed the list sizes.
	 */
	private int number;
	private final int UPDATE_UI = 1;
	
	
	
	/**
	 * initView must run before listItem, because listItem uses the listview field that initView
	 * assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_artfragment_xinliweiji, null);
		initView();
		getXinLiWeiJi();
		listItem(listview);
		
		return view;
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		listview = (ListView) view.findViewById(R.id.artfragment_xinliweiji_listview);
		
	}

	/**
	 * 获取网络数据
	 */
	public void getXinLiWeiJi() {
		RequestParams rp = new RequestParams();
		// The form parameter categorycode selects which article category the endpoint returns.
		rp.addBodyParameter(new BasicNameValuePair("categorycode", "acc"));

		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				"http://api.articles.example/mapi_v3/Articles/getArticlesByCategoryCode",
				rp, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The fragment may already be detached when the request fails, and a Toast
						// needs a Context.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "请检查网络,得不到考试专区文章", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();

						// A malformed body makes Gson throw here; a response without data makes
						// getData() null, which counts as no rows, so the list stays empty.
						GetArt jd = gson.fromJson(responseInfo.result, GetArt.class);
						
						// For example, a response with 5 rows sets number to 5, and the loop then
						// appends 5 entries to each list.
						number = jd.getData() == null ? 0 : jd.getData().size();

						for (int i = 0; i < number; i++) {
							allId.add(jd.getData().get(i).getId());
							allTitle.add(jd.getData().get(i).getTitle());
							uri.add(jd.getData().get(i).getThumb());
							upsNum.add(jd.getData().get(i).getUpsNum());
							favoriteNum.add(jd.getData().get(i).getFavoriteNum());
							body.add(jd.getData().get(i).getBody());
							allSumary.add(jd.getData().get(i).getSummary());
							allbody.add(jd.getData().get(i).getBody());
						}

						// The Handler binds to the looper of the thread running onSuccess, so the
						// adapter is set on that thread, after all the lists are filled.
						new MainHandler().obtainMessage(UPDATE_UI).sendToTarget();
					}

				});
	}

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				// A new adapter is built on each message, and it reads the shared lists directly.
				listview.setAdapter(new ArtFragmentAdministrationAdapter());
				break;
			}
		}
	}

	public class ArtFragmentAdministrationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With zero rows or no data, this is 0 and the list shows nothing.
			return number;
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
			
			LayoutInflater mInflater = LayoutInflater.from(getActivity());

			KaoShiViewHolder kaoshiViewHolder;
			
			// The view-holder pattern: a row view is inflated only when none is recycled, and its
			// child views are looked up once and kept in the tag.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.fragment_artfragment_kaoshi_item, null);

				kaoshiViewHolder = new KaoShiViewHolder();
				kaoshiViewHolder.image = (ImageView) convertView
						.findViewById(R.id.artfragment_kaoshi_image);
				kaoshiViewHolder.title = (TextView) convertView
						.findViewById(R.id.artfragment_kaoshi_title);

				kaoshiViewHolder.summary = (TextView) convertView
						.findViewById(R.id.artfragment_kaoshi_summary);

				kaoshiViewHolder.up = (TextView) convertView
						.findViewById(R.id.artfragment_kaoshi_dianzan);

				kaoshiViewHolder.favorite = (TextView) convertView
						.findViewById(R.id.artfragment_kaoshi_shoucang);

				BitmapUtils bitmapUtils = new BitmapUtils(getActivity()); // 加速显示，并有缓存
				bitmapUtils.display(kaoshiViewHolder.image, uri.get(position));
	
				convertView.setTag(kaoshiViewHolder);
			} else {
				kaoshiViewHolder = (KaoShiViewHolder) convertView.getTag();
			}
			// The image is set on every call, so a recycled row does not keep the previous item's
			// picture.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(kaoshiViewHolder.image, uri.get(position));
			
			kaoshiViewHolder.title.setText(allTitle.get(position));
			// The counts are wrapped in parentheses, so an upsNum of "12" displays as "(12)".
			kaoshiViewHolder.up.setText("(" + upsNum.get(position) + ")");
			kaoshiViewHolder.favorite.setText("(" + favoriteNum.get(position) + ")");
			kaoshiViewHolder.summary.setText(allSumary.get(position));
			
			return convertView;
		}
	}

	/**
	 * 给listview的某一项添加监听
	 * @param listview
	 */
	public void listItem(ListView listview){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes the same parallel lists the adapter used to draw that row.
				SharedPreferences spf = 
						getActivity().getSharedPreferences("toartlook", Context.MODE_PRIVATE);
				SharedPreferences.Editor sreditor = spf.edit();
				sreditor.putString("id", allId.get(position));
				sreditor.putString("body", allbody.get(position));
				// commit writes synchronously, so the id and body are stored before startActivity
				// runs.
				sreditor.commit();
				Intent intent = new Intent(getActivity(), ArtLook.class);
				startActivity(intent);
				// Replaces the default transition with a slide animation; it must be called just
				// after startActivity.
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
		});
	}
	
	/**
	 * Holds one row's child views so getView can skip findViewById on recycled rows.
	 */
	public class KaoShiViewHolder {
		private ImageView image;
		private TextView title;
		private TextView up;  //点赞人数
		private TextView favorite;  //收藏人数
		private TextView post;  //评论内容
		private TextView summary; //摘要
	}
}
