/*
 * Shows the exam-zone article list ("exam" category) and opens the tapped article. The fragment
 * sends an asynchronous POST with the category code, copies each returned article into parallel
 * lists, and then has MainHandler install an adapter that renders rows from those lists by
 * position. Tapping a row stores the article's id and body in shared preferences and starts
 * ArtLook.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class ArtFragmentKaoShi extends Fragment {

	private View view;
	private ListView listview;
	private int totalHeight =0;
	/**
	 * allTitle, uri, upsNum, favoriteNum, allSumary, allbody and allId are appended together per
	 * article, so the same index refers to the same article in every list.
	 */
	private List<String> allTitle = new ArrayList<String>();
	private List<String> uri = new ArrayList<String>();
	private List<String> upsNum = new ArrayList<String>();
	private List<String> favoriteNum = new ArrayList<String>();
	private List<String> body = new ArrayList<String>();
	/**
	 * Article count from the latest response, 0 when its data is null; used as the adapter's row
	 * count.
	 */
	private int number;
	private List<String> allSumary = new ArrayList<String>();
	private List<String> allbody = new ArrayList<String>();
	private final int UPDATE_UI = 1;
	private List<String> allId =new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_atfragment_kaoshi, null);
		initView();
		getKaoShi();
		listItem(listview);
		return view;
	}

	public void initView() {
		listview = (ListView) view.findViewById(R.id.fragment_artfragmentadministration_listview);

	}

	/**
	 * 获得考试专区的消息
	 */
	public void getKaoShi() {

		RequestParams params = new RequestParams();
		// No login token is sent here; the only body parameter is the category code.
		params.addBodyParameter(new BasicNameValuePair("categorycode", "exam"));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://www.sample-host.example/mapi_v3/Articles/getArticlesByCategoryCode", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Returns without a toast once the fragment is detached, since there is
						// then no activity to show it in.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "请检查网络,得不到考试专区文章", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson =new Gson();
						GetArt getart =gson.fromJson(responseInfo.result, GetArt.class);
						// A null data list counts as zero articles; for example, 5 returned
						// articles give number = 5 and five entries appended to each list.
						number =getart.getData() == null ? 0 : getart.getData().size();
						for (int i = 0; i < number; i++) {
							allId.add(getart.getData().get(i).getId());
							allTitle.add(getart.getData().get(i).getTitle());
							uri.add(getart.getData().get(i).getPicture());
							upsNum.add(getart.getData().get(i).getUpsNum());
							favoriteNum.add(getart.getData().get(i).getFavoriteNum());
							body.add(getart.getData().get(i).getBody());
							allSumary.add(getart.getData().get(i).getSummary());
							allbody.add(getart.getData().get(i).getBody());
						}
						// The adapter is set only after all lists are filled, via an UPDATE_UI
						// message to a new MainHandler.
						new MainHandler().obtainMessage(UPDATE_UI).sendToTarget();
					}
				});
	}

	public void listItem(ListView listview) {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				SharedPreferences sharedil=getActivity().getSharedPreferences("toartlook", Context.MODE_PRIVATE);
				Editor editil=sharedil.edit();
				// Only id and body are written; a title stored earlier under "toartlook" is left
				// unchanged.
				editil.putString("id", allId.get(position));
				editil.putString("body", allbody.get(position));
				editil.commit();

				
				Intent intent = new Intent(getActivity(), ArtLook.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
		});
	}

	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UPDATE_UI:
				// A new adapter is created for each update, reading number and the lists as they
				// are then.
				listview.setAdapter(new ArtFragmentAdministrationAdapter());
				break;

			}
		}
	}

	public class ArtFragmentAdministrationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			KaoShiViewHolder holder = null;
			// Inflates and caches child views only for a new row; a recycled row reuses its tagged
			// holder and all fields are overwritten below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_artfragment_kaoshi_item, null);
				holder = new KaoShiViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.artfragment_kaoshi_image);
				holder.title = (TextView) convertView.findViewById(R.id.artfragment_kaoshi_title);
				holder.summary = (TextView) convertView.findViewById(R.id.artfragment_kaoshi_summary);
				holder.up = (TextView) convertView.findViewById(R.id.artfragment_kaoshi_dianzan);
				holder.favorite = (TextView) convertView.findViewById(R.id.artfragment_kaoshi_shoucang);
				convertView.setTag(holder);
			} else {
				holder = (KaoShiViewHolder) convertView.getTag();
			}

			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(holder.image, uri.get(position));
			holder.title.setText(allTitle.get(position));
			// Counts are shown in parentheses, e.g. upsNum "7" shows "(7)".
			holder.up.setText("(" + upsNum.get(position) + ")");
			holder.favorite.setText("(" + favoriteNum.get(position) + ")");
			holder.summary.setText(allSumary.get(position));

			return convertView;
		}
	}

	/**
	 * Caches one exam row's child views so a recycled row needs no findViewById calls.
	 */
	public class KaoShiViewHolder {
		private TextView title, summary, up, favorite, post;
		private ImageView image;
	}
}
