/*
 * Builds the home tab: a looping banner ViewPager with page dots, two buttons that open the
 * more-hot and more-newest pages, and a banner request to the server. onCreateView inflates the
 * layout and runs initView, which calls initData to build four image views and three dots, then
 * sets the adapter and the start page. It then fires getFocusmap and starts a thread that advances
 * the pager every five seconds until onDestroy sets isStop. The adapter reports Integer.MAX_VALUE
 * pages and maps each position onto the four views by modulo. onPageSelected reduces that further
 * to one of the three dots, and previousPosition remembers which dot is lit.
 */
package com.evnotor.ttxl.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ttxl.R;
import com.evnotor.ttxl.activity.MoreHotPage;
import com.evnotor.ttxl.activity.MoreNewestPage;
import com.evnotor.ttxl.bean.CubeTransformer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是主页底部导航栏的主页Fragment
 * 
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private View view;
	/**
	 * 热门广播更多按钮
	 */
	private TextView hotbradcast_more;
	/**
	 * 最新课程更多按钮
	 */
	private TextView newestcourse_more;
	/**
	 * 用于显示焦点图的ViewPager
	 */
	private ViewPager viewPager;
	/**
	 * 焦点图片ID
	 */
	private int[] imageResIDs;
	/**
	 * 焦点图片控件列表
	 */
	private List<ImageView> imageViewList;
	/**
	 * 焦点小圆点的灰色背景
	 */
	private LinearLayout pointGroup;
	/**
	 * 表示上个页面的索引
	 */
	private int previousPosition = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The auto-advance thread checks this flag once per loop, so it ends after its current
		// five-second sleep.
		isStop = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.fragment_home_viewpager);
		initView();
		
		//获得焦点图
		getFocusmap();

		// 每隔5秒自动切换焦点图
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each pass posts a one-page advance to the UI thread, because the ViewPager must
				// be changed there, and then sleeps 5000 ms. isStop is the only way out of the
				// loop.
				while (true) {
					if (isStop) {
						break;
					}
					System.out.println("正在切换图片..");

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// getCurrentItem:当前的位置
							viewPager.setCurrentItem(viewPager
									.getCurrentItem() + 1);
						}
					});

					SystemClock.sleep(5000);
				}
			}
		}).start();
		return view;
	}

	/**
	 * 初始化所有的点击事件
	 */
	private void initView() {
		//获取热门广播更多按钮
		hotbradcast_more = (TextView) view.findViewById(R.id.hotbroadcast_more);
		//获取最新课程更多按钮
		newestcourse_more = (TextView) view.findViewById(R.id.newestcourse_more);
		//绑定监听器
		hotbradcast_more.setOnClickListener(this);
		newestcourse_more.setOnClickListener(this);
		//焦点图底部灰色背景
		pointGroup = (LinearLayout) view.findViewById(R.id.ll_point_group);
		initData();//初始化数据
		// 1.适配器：PagerAdapter：适配Pager
		// 2.设置适配器
		MyAdapter adapter = new MyAdapter();
		viewPager.setAdapter(adapter);

		// 给viewpager设置滑动监听
		viewPager.addOnPageChangeListener(this);
		//添加直播间背景动画
		viewPager.setPageTransformer(true, new CubeTransformer());
		
		// Dot 0 is lit to match the start page chosen below, so initData must already have added
		// the dots.
		previousPosition = 0;
		pointGroup.getChildAt(previousPosition).setEnabled(true);

		// The pager starts near the middle of the page range so the user can swipe both ways.
		// 1073741823 % 4 = 3, and 1073741823 - 3 = 1073741820, a multiple of 4. Minus 1 gives page
		// 1073741819, which maps to image view 3 and, by 3 % 3, to dot 0.
		int currentItem = Integer.MAX_VALUE / 2;
		int index = currentItem % imageViewList.size();
		int index2 = Integer.MAX_VALUE / 2 - index;
		viewPager.setCurrentItem(index2 - 1);
	}

	/**
	 * 初始化数据方法
	 */
	public void initData() {
		imageResIDs = new int[]{
				R.drawable.po,
				R.drawable.pi,
				R.drawable.zxx
		};

		imageViewList = new ArrayList<ImageView>();

		// The loop bound is 6, but the break at 4 keeps four image views. View i shows drawable i
		// % 3, so views 0 and 3 show the same first image.
		for (int i = 0; i < imageResIDs.length * 2; i++) {
			
			if(i>=4){
				break;
			}

			ImageView iv = new ImageView(getActivity());
			// View 0 opens the course page and view 1 the prepare page, while views 2 and 3 both
			// open the leaders page. Each uses a browsable ACTION_VIEW intent.
			if(i==0){
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setData(Uri.parse("http://www.lesson-portal.example/course/122"));
						startActivity(intent);
					}
				});
			}else if(i==1){
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setData(Uri.parse("http://www.lesson-portal.example/prepare"));
						startActivity(intent);
					}
				});
			}else{
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setData(Uri.parse("http://www.lesson-portal.example/leaders"));
						startActivity(intent);
					}
				});
			}
			iv.setBackgroundResource(imageResIDs[i % imageResIDs.length]);
			imageViewList.add(iv);
		}

		// Adds one 15x15 px dot per drawable, three in all, with a 20 px left margin on every dot
		// except the first. All dots start disabled, and the enabled state marks the current
		// banner.
		for (int j = 0; j < imageResIDs.length; j++) {
			View v = new View(getActivity());
			v.setBackgroundResource(R.drawable.point_bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,
					15);
			if (j != 0) {
				params.leftMargin = 20;
			}
			v.setLayoutParams(params);
			v.setEnabled(false);// 状态默认值：启用为false

			pointGroup.addView(v);
		}
	}

	/**
	 * Set by onDestroy to end the auto-advance thread's loop.
	 */
	private boolean isStop = false;

	/**
	 * 焦点图适配器
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reporting Integer.MAX_VALUE pages makes the banner appear endless; each position is
			// mapped onto the four views by modulo.
			return Integer.MAX_VALUE;
		}

		/**
		 * 判断是不是同一个view对象 view：内部有一个view object:instantiateItem方法中返回的对象
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Position modulo 4 picks a reused view, so page 1073741821 uses view 1. A view can
			// have only one parent at a time, so this relies on the ViewPager keeping no more
			// pages alive than there are views: three pages with its default offscreen limit of
			// one.
			ImageView iv = imageViewList.get(position % imageViewList.size());
			viewPager.addView(iv);
			return iv;
		}

		/**
		 * 销毁条目 container：ViewPager position:要销毁的页面的位置 object:要销毁页面
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			viewPager.removeView(imageViewList.get(position
					% imageViewList.size()));
		}

	}

	/**
	 * 当页面滚动的时候回调这个方法 position：当前页面的位置 positionOffset:页面的滑动比例 positionOffsetPixels：滑动的像素
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * 当某个页面被选中
	 */
	@Override
	public void onPageSelected(int position) {

		// 先按图片控件数取模得到显示的控件，再按图片数取模得到它显示的图片，与圆点一一对应
		int newPosition = position % imageViewList.size() % imageResIDs.length;

		// For page 1073741823, 1073741823 % 4 = 3 and 3 % 3 = 0, so the previous dot is cleared
		// and dot 0 is lit. previousPosition keeps that index so it can be cleared on the next
		// change.
		pointGroup.getChildAt(previousPosition).setEnabled(false);// 把上一个点变成未选中状态
		pointGroup.getChildAt(newPosition).setEnabled(true);// 吧对应位置的点设置为选中状态

		previousPosition = newPosition;// 把newPosition的值赋值当前索引
	}

	/**
	 * 当页面滚动状态变化的时候回调这个方法
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		// Only the two more buttons use this listener. Each opens its page and then applies the
		// slide-in-from-right animation.
		switch (v.getId()) {
		//点击热门广播更多按钮调到新页面
		case R.id.hotbroadcast_more:
			Intent intent =new Intent(getActivity(),MoreHotPage.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			break;
		//点击最新课程更多按钮调到新页面
		case R.id.newestcourse_more:
			Intent intent2 =new Intent(getActivity(),MoreNewestPage.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onDestroyView() {
		((ViewGroup) getView()).removeView(view);
		super.onDestroyView();
	}
	
	/**
	 * 获取首页焦点图数据
	 */
	public void getFocusmap(){
		// On failure a toast is shown only while the fragment is still attached, since getActivity
		// is null once it has left its activity. On success the response body is only printed, so
		// the banners keep the local drawables.
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://www.lesson-portal.example/mapi_v3/Mobile/appbanner", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "焦点图接口访问失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("焦点图");
				System.out.println(responseInfo.result);
				System.out.println("焦点图");
				
			}
		});
		
	}

}
