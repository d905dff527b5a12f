/*
 * Shows academic articles requested with category code "paper", using the same flow as the other
 * article fragments. onCreateView inflates the layout, initView finds the ListView, getXueShu
 * sends an asynchronous POST, and listItem installs the click handler. onSuccess parses the JSON
 * into GetArt, appends each row's id, title, thumbnail, counts, summary and body to parallel
 * lists, and posts UPDATE_UI. The MainHandler then sets an adapter that renders row position i
 * from index i of those lists. Tapping a row stores that row's body and id in the "toartlook"
 * preferences and starts ArtLook.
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

/**
 * 功能描述：学术文章
 */
public class ArtFragmentXueShu extends Fragment{

	private View view;
	private ListView listview;
	
	private int totalHeight = 0;
	
	
	/**
	 * Each list gets one entry per response row in a single loop, so the lists stay the same
	 * length and are indexed together.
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
	 * Set from the latest response; getCount returns it, so it bounds every position the adapter
	 * and the click listener can see.
	 */
	private int number;
	private final int UPDATE_UI = 1;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_artfragment_xueshu, null);
		initView();
		// The request is asynchronous, so onCreateView returns an empty list, which is filled
		// later when UPDATE_UI arrives.
		getXueShu();
		listItem(listview);
		
		return view;
	}
	
	
	/**
	 * 初始化视图
	 */
	public void initView() {
		// Assigns the listview field that listItem uses right after the fetch starts.
		listview = (ListView) view.findViewById(R.id.artfragment_xueshu_listview);
		
	}
	
	/**
	 * 获取网络数据
	 */
	public void getXueShu() {
		// 设置请求参数
		RequestParams rp = new RequestParams();
		// "paper" is the only difference from the other category fragments' requests, which post
		// to the same endpoint.
		rp.addBodyParameter(new BasicNameValuePair("categorycode", "paper"));

		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				"http://api.articles.example/mapi_v3/Articles/getArticlesByCategoryCode",
				rp, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// If the fragment has been detached by the time the failure arrives,
						// getActivity is null and no Toast is shown.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "请检查网络,得不到考试专区文章", Toast.LENGTH_SHORT).show();
					}

					// 这里是获取成功之后所要执行的东西。
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();

						// A malformed body makes Gson throw; missing data makes getData() null,
						// which counts as no rows, so the list stays empty.
						GetArt jd = gson.fromJson(responseInfo.result, GetArt.class);
						
						// For a response with data of size 3, number becomes 3 and rows 0 to 2 are
						// copied into each list.
						number = jd.getData() == null ? 0 : jd.getData().size();
						for (int i = 0; i < number; i++) {
							allId.add(jd.getData().get(i).getId());
							allTitle.add(jd.getData().get(i).getTitle());
							uri.add(jd.getData().get(i).getThumb());
							upsNum.add(jd.getData().get(i).getUpsNum());
							favoriteNum
									.add(jd.getData().get(i).getFavoriteNum());
							body.add(jd.getData().get(i).getBody());
							allSumary.add(jd.getData().get(i).getSummary());
							allbody.add(jd.getData().get(i).getBody());
						}
						
						
						// Posting a message instead of calling setAdapter directly defers the
						// adapter until this callback has finished filling all the lists.
						new MainHandler().obtainMessage(UPDATE_UI).sendToTarget();

					}

				});
	}
	
	
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				// The adapter has no data of its own; it reads number and the fragment's lists at
				// draw time.
				listview.setAdapter(new ArtFragmentAdministrationAdapter());
				break;

			}
		}
	}
	
	/**
	 * 功能描述：显示响应的listview的内容
	 */
	
	public class ArtFragmentAdministrationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// If getData was null, this is 0 and no rows are requested.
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
			
			// When convertView is null, a new row is inflated and its child views are cached in a
			// KaoShiViewHolder set as the tag; recycled rows reuse that holder.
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
			// Runs for both new and recycled rows, so each row shows the thumbnail for its own
			// position.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity()); // 加速显示，并有缓存
			bitmapUtils.display(kaoshiViewHolder.image, uri.get(position));
			
			kaoshiViewHolder.title.setText(allTitle.get(position));
			// The counts are shown in parentheses; for example, a favoriteNum of "7" displays as
			// "(7)".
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
		// The clicked position indexes allbody and allId, which are filled in step with the rows
		// the adapter draws.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SharedPreferences spf = 
						getActivity().getSharedPreferences("toartlook", Context.MODE_PRIVATE);
				SharedPreferences.Editor sreditor = spf.edit(); 
				sreditor.putString("body", allbody.get(position));
				sreditor.putString("id", allId.get(position));
				// commit is synchronous and returns once the values are written, so they are
				// stored before ArtLook starts.
				sreditor.commit();
				Intent intent = new Intent(getActivity(), ArtLook.class);
				startActivity(intent);
				// Overrides the transition of the activity that was just started, using right-side
				// slide animations.
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
		});
	}
	
	/**
	 * 功能描述：文章的item
	 */
	public class KaoShiViewHolder {
		/**
		 * Filled once per inflated row in getView, then read back from the row's tag when the row
		 * is recycled.
		 */
		private ImageView image;
		private TextView title;
		private TextView up;  //点赞人数
		private TextView favorite;  //收藏人数
		private TextView post;  //评论内容
		private TextView summary; //摘要
	}

}
