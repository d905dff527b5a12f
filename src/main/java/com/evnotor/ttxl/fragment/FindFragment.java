/*
 * Shows a tabbed category browser: the view is inflated, a category tree is fetched over HTTP and
 * flattened into five title/id list pairs, and a MainHandler message then builds one adapter per
 * pair and shows the first. Tab clicks swap the ListView's adapter and record the active tab in
 * adapternumber. A row click uses adapternumber and the row position to pick a title and id,
 * writes them to shared preferences, and opens the details activity. The search icon writes its
 * own preference entry before opening the search page.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.FindFragmentDetailsActivity;
import com.evnotor.ttxl.activity.SearchPage;
import com.evnotor.ttxl.http.bean.FindBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends Fragment implements View.OnClickListener{

	private View view;
	private ListView listview;
	private ImageView search;
	/**
	 * Row counts for each tab, each taken from the size of one branch of the response; every
	 * adapter's getCount returns one of these, and each stays 0 until a response is parsed.
	 */
	private int childnumber1;
	private int childnumber2;
	private int childnumber3;
	private int childnumber4;
	private int childnumber6;
	private LinearLayout lin1;
	private LinearLayout lin2;
	private LinearLayout lin3;
	private LinearLayout lin4;
	private LinearLayout lin6;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv6;

	/**
	 * Display titles per tab, filled in response order, so index i here is row i of the matching
	 * adapter.
	 */
	private List<String> onetitlechild=new ArrayList<String>();
	private List<String> twotitlechild=new ArrayList<String>();
	private List<String> threetitlechild=new ArrayList<String>();
	private List<String> fourtitlechild=new ArrayList<String>();
	private List<String> sixtitlechild=new ArrayList<String>();

	/**
	 * Ids parallel to the title lists: the same index gives the id of the same row, which the item
	 * click sends on together with its title.
	 */
	private List<String> oneAllId=new ArrayList<String>();
	private List<String> twoAllId=new ArrayList<String>();
	private List<String> threeAllId=new ArrayList<String>();
	private List<String> fourAllId=new ArrayList<String>();
	private List<String> sixAllId=new ArrayList<String>();

	/**
	 * Stay null until MainHandler handles message 1, so a tab clicked before the response arrives
	 * sets a null adapter and the list shows nothing.
	 */
	private FindFragmentAdapter1 adapter1;
	private FindFragmentAdapter2 adapter2;
	private FindFragmentAdapter3 adapter3;
	private FindFragmentAdapter4 adapter4;
	private FindFragmentAdapter6 adapter6;

	/**
	 * Active tab: 1, 2, 3, 4 or 6, matching the lin and tv suffixes; 5 is never used. It starts at
	 * 1 because initView highlights the first tab.
	 */
	private int adapternumber=1;

	/**
	 * Both are created in MainHandler and feed the list's fade-in layout animation.
	 */
	private Animation animation;

	private AnimationSet set;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_find, container, false);
		// initView starts the network request before it looks up any view, but the result is only
		// applied through MainHandler, which is created later inside onSuccess.
		initView();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent=new Intent(getActivity(),FindFragmentDetailsActivity.class);
				SharedPreferences p=getActivity().getSharedPreferences("todetail",getActivity().MODE_PRIVATE);
				SharedPreferences.Editor e=p.edit();
				// The branch picks the list pair for the tab on screen, since position is only
				// meaningful within the adapter shown. Example: with tab 2 active, tapping row 0
				// sends twotitlechild.get(0) and twoAllId.get(0). Any other value of adapternumber
				// writes no title or id.
				if (adapternumber==1) {
					e.putString("title",onetitlechild.get(position));
					e.putString("id", oneAllId.get(position));
				}
				else if (adapternumber==2) {
					e.putString("title",twotitlechild.get(position));
					e.putString("id", twoAllId.get(position));
				}
				else if (adapternumber==3) {
					e.putString("title",threetitlechild.get(position));
					e.putString("id", threeAllId.get(position));
				}
				else if (adapternumber==4) {
					e.putString("title",fourtitlechild.get(position));
					e.putString("id", fourAllId.get(position));
				}
				else if (adapternumber==6) {
					e.putString("title",sixtitlechild.get(position));
					e.putString("id",sixAllId.get(position));
				}
				// commit writes the values synchronously, so they are already stored when the
				// details activity starts and reads them.
				e.commit();
				
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			}
		});
		return view;
	}
	/**
	 * Gets the views and sets up the tabs' starting look: tab 1 gets the blue background and white
	 * text, which matches the initial adapternumber of 1. Every tab and the search icon share this
	 * fragment's onClick.
	 */
	public void initView(){
		getAll();
		search = (ImageView) view.findViewById(R.id.fragment_find_search);
		search.setOnClickListener(this);
		listview = (ListView) view.findViewById(R.id.fragment_find_listview);
		lin1 = (LinearLayout) view.findViewById(R.id.fragment_find_lin1);
		lin1.setBackgroundResource(R.drawable.blue);
		tv1 = (TextView) view.findViewById(R.id.fragment_find_textview1);
		tv2 = (TextView) view.findViewById(R.id.fragment_find_textview2);
		tv3 = (TextView) view.findViewById(R.id.fragment_find_textview3);
		tv4 = (TextView) view.findViewById(R.id.fragment_find_textview4);
		tv6 = (TextView) view.findViewById(R.id.fragment_find_textview6);
		tv1.setTextColor(Color.WHITE);
		lin2 = (LinearLayout) view.findViewById(R.id.fragment_find_lin2);
		lin3 = (LinearLayout) view.findViewById(R.id.fragment_find_lin3);
		lin4 = (LinearLayout) view.findViewById(R.id.fragment_find_lin4);
		lin6 = (LinearLayout) view.findViewById(R.id.fragment_find_lin6);
		lin1.setOnClickListener(this);
		lin2.setOnClickListener(this);
		lin3.setOnClickListener(this);		
		lin4.setOnClickListener(this);
		lin6.setOnClickListener(this);		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_find_search:
			// Marks where the search was opened from, under the key "where", so the search page
			// can read its origin from the "tosearch" preferences.
			SharedPreferences p=getActivity().getSharedPreferences("tosearch",getActivity().MODE_PRIVATE);
			SharedPreferences.Editor e=p.edit();
			e.putString("where", "findfragment");
			e.commit();
			Intent intent=new Intent(getActivity(),SearchPage.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			break;
		// Each tab case follows the same pattern: set adapternumber, give the chosen tab the blue
		// background and white text, clear the background and set black text on the other four,
		// then show that tab's adapter. A tab added later has to be reset in every case.
		case R.id.fragment_find_lin1:
			adapternumber=1;
			lin1.setBackgroundResource(R.drawable.blue);
			tv1.setTextColor(Color.WHITE);
			lin2.setBackgroundResource(0);
			lin6.setBackgroundResource(0);
			tv6.setTextColor(Color.BLACK);
			tv2.setTextColor(Color.BLACK);
			tv3.setTextColor(Color.BLACK);
			tv4.setTextColor(Color.BLACK);
			lin3.setBackgroundResource(0);
			lin4.setBackgroundResource(0);
			listview.setAdapter(adapter1);
			break;

		case R.id.fragment_find_lin2:
			adapternumber=2;
			lin2.setBackgroundResource(R.drawable.blue);
			lin6.setBackgroundResource(0);
			tv6.setTextColor(Color.BLACK);
			tv2.setTextColor(Color.WHITE);
			tv1.setTextColor(Color.BLACK);
			tv3.setTextColor(Color.BLACK);
			tv4.setTextColor(Color.BLACK);
			lin1.setBackgroundResource(0);
			lin3.setBackgroundResource(0);
			lin4.setBackgroundResource(0);
			listview.setAdapter(adapter2);		
			break;

		case R.id.fragment_find_lin3:
			adapternumber=3;
			lin6.setBackgroundResource(0);
			tv6.setTextColor(Color.BLACK);
			lin3.setBackgroundResource(R.drawable.blue);
			tv3.setTextColor(Color.WHITE);
			tv1.setTextColor(Color.BLACK);
			tv2.setTextColor(Color.BLACK);
			tv4.setTextColor(Color.BLACK);
			lin1.setBackgroundResource(0);
			lin2.setBackgroundResource(0);
			lin4.setBackgroundResource(0);
			listview.setAdapter(adapter3);			
			break;
		case R.id.fragment_find_lin6:
			adapternumber=6;
			lin6.setBackgroundResource(R.drawable.blue);
			tv6.setTextColor(Color.WHITE);
			lin3.setBackgroundResource(0);
			tv3.setTextColor(Color.BLACK);
			tv1.setTextColor(Color.BLACK);
			tv2.setTextColor(Color.BLACK);
			tv4.setTextColor(Color.BLACK);
			lin1.setBackgroundResource(0);
			lin2.setBackgroundResource(0);
			lin4.setBackgroundResource(0);
			listview.setAdapter(adapter6);			
			break;
		case R.id.fragment_find_lin4:
			adapternumber=4;
			lin6.setBackgroundResource(0);
			tv6.setTextColor(Color.BLACK);
			lin4.setBackgroundResource(R.drawable.blue);
			tv4.setTextColor(Color.WHITE);
			tv1.setTextColor(Color.BLACK);
			tv2.setTextColor(Color.BLACK);
			tv3.setTextColor(Color.BLACK);
			lin1.setBackgroundResource(0);
			lin3.setBackgroundResource(0);
			lin2.setBackgroundResource(0);
			listview.setAdapter(adapter4);
			break;
		}
	}

	/**
	 * Posts to the category-tree endpoint, parses the reply with Gson into FindBean, and copies
	 * the grandchildren of data[0] into the per-tab lists. Nothing is cleared beforehand, so every
	 * call appends to the lists.
	 */
	public void getAll(){
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.example/mapi_v3/Category/getCategorieTree", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The fragment may already be detached when the request fails; without an activity
				// there is no context for the toast.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "发现模块接口调用失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				System.out.println("第一个接口");
				System.out.println(info.result);
				System.out.println("第一个接口");
				Gson gson = new Gson();
				FindBean bean = gson.fromJson(info.result, FindBean.class);
				// Logs the name of each first-level child. Then only data[0]'s first five children
				// are read, so the reply needs at least five of them or a get call throws.
				for(int i=0;i<bean.getData().get(0).getChilds().size();i++){
					System.out.println(bean.getData().get(0).getChilds().get(i).getName());
				}
				childnumber1 = bean.getData().get(0).getChilds().get(0).getChilds().size();
				childnumber2 = bean.getData().get(0).getChilds().get(1).getChilds().size();
				childnumber3 = bean.getData().get(0).getChilds().get(2).getChilds().size();
				// The branch order is not sequential: tab 4 reads child index 4 and tab 6 reads
				// child index 3, while tabs 1 to 3 read indices 0 to 2.
				childnumber4 = bean.getData().get(0).getChilds().get(4).getChilds().size();
				childnumber6 = bean.getData().get(0).getChilds().get(3).getChilds().size();
				// Each loop adds one name and one id per grandchild, keeping the title and id
				// lists the same length as its count field.
				for(int aa=0;aa<childnumber1;aa++){
					onetitlechild.add(bean.getData().get(0).getChilds().get(0).getChilds().get(aa).getName());
					oneAllId.add(bean.getData().get(0).getChilds().get(0).getChilds().get(aa).getId());
				}
				for(int bb=0;bb<childnumber2;bb++){
					twotitlechild.add(bean.getData().get(0).getChilds().get(1).getChilds().get(bb).getName());
					twoAllId.add(bean.getData().get(0).getChilds().get(1).getChilds().get(bb).getId());
				}
				for(int cc=0;cc<childnumber3;cc++){
					threetitlechild.add(bean.getData().get(0).getChilds().get(2).getChilds().get(cc).getName());
					threeAllId.add(bean.getData().get(0).getChilds().get(2).getChilds().get(cc).getId());
				}
				for(int dd=0;dd<childnumber4;dd++){
					fourtitlechild.add(bean.getData().get(0).getChilds().get(4).getChilds().get(dd).getName());
					fourAllId.add(bean.getData().get(0).getChilds().get(4).getChilds().get(dd).getId());
				}
				for(int six=0;six<childnumber6;six++){
					sixtitlechild.add(bean.getData().get(0).getChilds().get(3).getChilds().get(six).getName());
					sixAllId.add(bean.getData().get(0).getChilds().get(3).getChilds().get(six).getId());
				}
				// A new Handler is tied to the Looper of the thread running this callback; message
				// 1 tells it to build the adapters now that the lists and counts are filled.
				new MainHandler().obtainMessage(1).sendToTarget();
			}
		});
	}
	/**
	 * Adapter for tab 1. Its row count comes from childnumber1 and its text from onetitlechild.
	 * getItem returns null and getItemId returns 0, which is why the item click looks rows up by
	 * position. The other four adapters differ only in which count and list they use.
	 */
	public class FindFragmentAdapter1 extends BaseAdapter{
		@Override
		public int getCount() {
			return childnumber1;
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
			// One row layout is inflated per new view and its TextView is cached in a ViewHolder
			// tag. A recycled convertView only has its text reset, so findViewById runs once per
			// row view.
			LayoutInflater inflater=LayoutInflater.from(getActivity());
			ViewHolder vh;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.fragment_find_item, null);
				vh=new ViewHolder();
				vh.tv=(TextView) convertView.findViewById(R.id.fragment_find_item_textview);
				convertView.setTag(vh);
			}
			else {
				vh=(ViewHolder) convertView.getTag();
			}
			vh.tv.setText(onetitlechild.get(position));
			return convertView;
		}

	}

	/**
	 * Holds the row's TextView so recycled rows skip the lookup; all five adapters share this
	 * class.
	 */
	public class ViewHolder{
		public TextView tv;
	}
	public class FindFragmentAdapter2 extends BaseAdapter{
		@Override
		public int getCount() {
			return childnumber2;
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
			LayoutInflater inflater=LayoutInflater.from(getActivity());
			ViewHolder vh;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.fragment_find_item, null);
				vh=new ViewHolder();
				vh.tv=(TextView) convertView.findViewById(R.id.fragment_find_item_textview);
				convertView.setTag(vh);
			}
			else {
				vh=(ViewHolder) convertView.getTag();
			}
			vh.tv.setText(twotitlechild.get(position));
			return convertView;
		}

	}
	public class FindFragmentAdapter3 extends BaseAdapter{
		@Override
		public int getCount() {
			return childnumber3;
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
			LayoutInflater inflater=LayoutInflater.from(getActivity());
			ViewHolder vh;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.fragment_find_item, null);
				vh=new ViewHolder();
				vh.tv=(TextView) convertView.findViewById(R.id.fragment_find_item_textview);
				convertView.setTag(vh);
			}
			else {
				vh=(ViewHolder) convertView.getTag();
			}
			vh.tv.setText(threetitlechild.get(position));
			return convertView;
		}

	}
	public class FindFragmentAdapter4 extends BaseAdapter{
		@Override
		public int getCount() {
			return childnumber4;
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
			LayoutInflater inflater=LayoutInflater.from(getActivity());
			ViewHolder vh;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.fragment_find_item, null);
				vh=new ViewHolder();
				vh.tv=(TextView) convertView.findViewById(R.id.fragment_find_item_textview);
				convertView.setTag(vh);
			}
			else {
				vh=(ViewHolder) convertView.getTag();
			}
			vh.tv.setText(fourtitlechild.get(position));
			return convertView;
		}

	}

	public class FindFragmentAdapter6 extends BaseAdapter{
		@Override
		public int getCount() {
			return childnumber6;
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
			LayoutInflater inflater=LayoutInflater.from(getActivity());
			ViewHolder vh;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.fragment_find_item, null);
				vh=new ViewHolder();
				vh.tv=(TextView) convertView.findViewById(R.id.fragment_find_item_textview);
				convertView.setTag(vh);
			}
			else {
				vh=(ViewHolder) convertView.getTag();
			}
			vh.tv.setText(sixtitlechild.get(position));
			return convertView;
		}

	}

	/**
	 * Runs once the parse is done. It builds all five adapters, shows tab 1, and sets a fade-in
	 * for the list rows.
	 */
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter1 = new FindFragmentAdapter1();
				adapter2 = new FindFragmentAdapter2();
				adapter3 = new FindFragmentAdapter3();
				adapter4 = new FindFragmentAdapter4();
				adapter6 = new FindFragmentAdapter6();
				// The set holds one alpha animation, fully transparent to opaque over 500 ms. The
				// false argument means each child animation keeps its own interpolator.
				set=new AnimationSet(false);
				animation = new AlphaAnimation(0, 1);
				animation.setDuration(500);
				set.addAnimation(animation);//把动画设置到set当中
				// The delay of 1 is a fraction of the animation's length, so each row starts 500
				// ms after the one before it. Example: row 0 fades in from 0 ms, row 1 from 500
				// ms, and row 2 from 1000 ms.
				LayoutAnimationController controller = new LayoutAnimationController(set, 1);
				// Only tab 1's adapter is shown here. This matches the initial adapternumber, even
				// if the user tapped another tab while the request was pending.
				listview.setAdapter(adapter1);//设置listview适配器
				listview.setLayoutAnimation(controller);
				break;
			}
		}
	}
}
