/*
 * Switches among three fragments declared in the layout, one for each course state, using three
 * tab labels and a back button. initView looks the fragments up, hides all three and shows the
 * first. Each label click then commits a new transaction that hides all three and shows only the
 * one for that label, so one fragment is visible after every switch.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotor.ttxl.R;

public class MyCourse extends Activity implements  View.OnClickListener {
	
	private ImageView fanhui;
	//学习中的专辑
	private TextView learning;
	//学完的专辑
	private TextView havelearningfinished;
	//还没学习的专辑
	private TextView notlearn;
	
	
	
	private FragmentManager fragManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Index 0 is the learning fragment, 1 the not-learned one and 2 the finished one; onClick
	 * depends on this order.
	 */
	private Fragment[] fragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycourse);
		initView();
	}
	
	public void initView(){
		fanhui = (ImageView)findViewById(R.id.activity_mycourse_fanhui);
		//专辑的标题	
		//学习中
		learning = (TextView)findViewById(R.id.activity_mycourse_learning);
		//学习完毕
		havelearningfinished=(TextView)findViewById(R.id.activity_mycourse_havalearnfinished);
		//未听
		notlearn = (TextView)findViewById(R.id.activity_mycourse_notlearn);
		
		fanhui.setOnClickListener(this);
		learning.setOnClickListener(this);
		havelearningfinished.setOnClickListener(this);
		notlearn.setOnClickListener(this);
		fragManager = getFragmentManager();
        fragments = new Fragment[3];
        
        fragments[0] = fragManager.findFragmentById(R.id.activity_mycourse_fragment_learning);
        fragments[1] = fragManager.findFragmentById(R.id.activity_mycourse_fragment_notlearn);
        fragments[2] = fragManager.findFragmentById(R.id.activity_mycourse_fragment_havelearnfinish);

        fragmentTransaction = fragManager.beginTransaction();
        // All three are hidden before one is shown, so the starting state does not depend on how
        // the layout sets their visibility.
        fragmentTransaction.hide(fragments[0]).hide(fragments[1]).hide(fragments[2]);
        fragmentTransaction.show(fragments[0]).commit();
	}

	@Override
	public void onClick(View v) {
		
        // A new transaction is started on every click because a committed one cannot be reused.
        // For the back button it is never committed, so the fragments stay as they are until
        // finish().
        fragmentTransaction = fragManager.beginTransaction();

        fragmentTransaction.hide(fragments[0]).hide(fragments[1]).hide(fragments[2]);
		
		switch (v.getId()) {
		case R.id.activity_mycourse_fanhui:
			finish();
			break;
        case R.id.activity_mycourse_learning:
            fragmentTransaction.show(fragments[0]).commit();
            break;
        case R.id.activity_mycourse_notlearn:
            fragmentTransaction.show(fragments[1]).commit();
            break;
        case R.id.activity_mycourse_havalearnfinished:
            fragmentTransaction.show(fragments[2]).commit();
            break;
		default:
			break;
		}
		
	}

}
