/*
 * Shows the signed-in user's favorited articles in a list. onCreateView inflates the layout and
 * finds the ListView. Then, only if a login token is stored in the "logintoken" preferences, it
 * posts a request for up to 200 favorited articles. The success callback parses the JSON with
 * Gson, copies each article's fields into parallel string lists, sets number to the article count,
 * and posts message 0 to a handler that attaches a fresh adapter. The adapter reads row i from
 * index i of each list, so the lists and number must stay in step.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.http.bean.ArtItem;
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

public class MyCollectionArticle extends Fragment {
	private View view;
	private ListView listview;
	private String token;
	/**
	 * Row count the adapter reports; it stays 0 until a successful response has been parsed.
	 */
	private int number;
	/**
	 * Parallel lists: entry i of each list belongs to the same article, in response order.
	 */
	private List<String> allTitle = new ArrayList<String>();
	private List<String> uri = new ArrayList<String>();
	private List<String> upsNum = new ArrayList<String>();
	private List<String> favoriteNum = new ArrayList<String>();
	private List<String> allSumary = new ArrayList<String>();
	private List<String> allbody = new ArrayList<String>();

	/**
	 * initView must run before initData, because a successful load ends by setting an adapter on
	 * listview.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mycollectionarticle, null);
		initView();
		initData();
		return view;
	}

	public void initView() {
		listview = (ListView) view.findViewById(R.id.fragment_mycollecgtionarticle_listview);
	}

	public void initData() {
		// With no stored token nothing is requested and the list stays empty.
		token = getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token", null);
		if (token != null) {
			getArtle();
		}

	}

	// 获取收藏的文章列表
	public void getArtle() {
		// Reads the token from preferences again into a local that shadows the field.
		String token = getActivity().getSharedPreferences("logintoken", Context.MODE_PRIVATE).getString("token", null);
		RequestParams params = new RequestParams();
		// Asks for a single page of up to 200 articles; no further pages are fetched here.
		params.addBodyParameter(new BasicNameValuePair("pagesize", "200"));
		params.addBodyParameter(new BasicNameValuePair("token", token));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.app-server.example/mapi_v3/Articles/findUserFavoritedArticles", params, new RequestCallBack<String>() {

			public void onFailure(HttpException error, String msg) {
				// 回复到达之前已离开页面
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "数据请求失败", Toast.LENGTH_SHORT).show();

			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Same guard as the failure path: the fragment may be detached when the reply
				// arrives.
				if (getActivity() == null) {
					return;
				}
				Gson gson = new Gson();
				GetArt getArt = gson.fromJson(responseInfo.result, GetArt.class);
				// A response whose error field is set is dropped without a message, and the
				// previous list stays on screen.
				if (getArt.error == null) {
					// 重新加载时清空上一次的数据
					number = 0;
					allTitle.clear(); uri.clear(); upsNum.clear(); favoriteNum.clear(); allbody.clear(); allSumary.clear();
					for (int i = 0; i < getArt.getData().size(); i++) {
						// Set on each pass, so it ends equal to the data size; for example, 3
						// articles give number 3 and six lists of length 3. An empty data list
						// skips the loop and leaves number at 0.
						number = getArt.getData().size();
						allTitle.add(getArt.getData().get(i).getTitle());
						uri.add(getArt.getData().get(i).getPicture());
						upsNum.add(getArt.getData().get(i).getUpsNum());
						favoriteNum.add(getArt.getData().get(i).getFavoriteNum());
						allbody.add(getArt.getData().get(i).getBody());
						allSumary.add(getArt.getData().get(i).getSummary());
					}
					MainHandler mainHandler = new MainHandler();
					// The adapter is attached in the handler's handleMessage rather than directly
					// in this callback.
					mainHandler.obtainMessage(0).sendToTarget();
				}

			}
		});

	}

	// 适配器
	public class ArtcleAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(getActivity());

		/**
		 * The row count comes from number, so it must match the lengths of the lists read in
		 * getView.
		 */
		public int getCount() {
			return number;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A reused convertView carries its holder as a tag, so findViewById runs only when a row
		 * is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			View itemView;
			ArticleViewHolder articleViewHolder;

			if (convertView == null) {
				itemView = inflater.inflate(R.layout.fragment_artfragment_kaoshi_item, null);
				articleViewHolder = new ArticleViewHolder();
				articleViewHolder.image = (ImageView) itemView.findViewById(R.id.artfragment_kaoshi_image);
				articleViewHolder.title = (TextView) itemView.findViewById(R.id.artfragment_kaoshi_title);
				articleViewHolder.summary = (TextView) itemView.findViewById(R.id.artfragment_kaoshi_summary);
				articleViewHolder.up = (TextView) itemView.findViewById(R.id.artfragment_kaoshi_dianzan);
				articleViewHolder.favorite = (TextView) itemView.findViewById(R.id.artfragment_kaoshi_shoucang);
				itemView.setTag(articleViewHolder);
			} else {
				itemView = convertView;
				articleViewHolder = (ArticleViewHolder) itemView.getTag();
			}

			// Creates a BitmapUtils for each row, which loads the picture URL into the row's image
			// view.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(articleViewHolder.image, uri.get(position));
			articleViewHolder.title.setText(allTitle.get(position));
			articleViewHolder.up.setText(upsNum.get(position));
			articleViewHolder.favorite.setText(favoriteNum.get(position));
			articleViewHolder.summary.setText(allSumary.get(position));

			return itemView;
		}

	}

	/**
	 * Holds one row's views so they are looked up only once per inflated row.
	 */
	public class ArticleViewHolder {
		private ImageView image;
		private TextView title;
		private TextView summary;
		private TextView up;
		private TextView favorite;
		private TextView post;
	}

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter replaces any earlier one, so a reload redraws from the refreshed
				// lists.
				listview.setAdapter(new ArtcleAdapter());
				break;

			default:
				break;
			}
		}

	}
	
	

}
