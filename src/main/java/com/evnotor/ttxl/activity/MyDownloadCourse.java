/*
 * Shows one of two layout-declared fragments at a time: the pane found under the finished
 * container or the one found under the downloading container, switched by tapping the matching tab
 * text. The back icon closes the activity. initView looks up both fragments and commits a
 * transaction that hides both and shows the finished one. Each click then begins a fresh
 * transaction that hides both and shows only the chosen pane.
 */
package com.evnotor.ttxl.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotor.ttxl.R;

public class MyDownloadCourse extends Activity implements OnClickListener {

	private ImageView fanhui;
	private TextView downloading;
	private TextView havefinished;
	/**
	 * Index 0 holds the fragment found under the finished container id and index 1 the downloading
	 * one; onClick relies on this order.
	 */
	private Fragment[] fragments;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragTransaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mydownloadcourse);
    	initView();	
	}
	public void initView(){
		fanhui=(ImageView) findViewById(R.id.activity_mydownload_fanhui);
		downloading=(TextView) findViewById(R.id.activity_mydownloadcourse_tv_downloading);
		havefinished=(TextView) findViewById(R.id.activity_mydownloadcourse_tv_havefinished);
		fanhui.setOnClickListener(this);
		downloading.setOnClickListener(this);
		havefinished.setOnClickListener(this);
		fragments = new Fragment[2];
		fragmentManager=getFragmentManager();
		fragments[0] = fragmentManager.findFragmentById(R.id.activity_mydownloadcourse_havefinished);
		fragments[1] = fragmentManager.findFragmentById(R.id.activity_mydownloadcourse_downloading);
		
		// Hiding both before showing one leaves exactly one pane visible, whatever state the
		// layout started them in.
		fragTransaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]);
		fragTransaction.show(fragments[0]).commit();
	}
	@Override
	public void onClick(View v) {
		// A new transaction is begun on every click because a committed transaction cannot be
		// committed again; for the back icon it is built but never committed, so nothing changes
		// before finish.
		fragTransaction = fragmentManager.beginTransaction().hide(fragments[0]).hide(fragments[1]);
		switch (v.getId()) {
		case R.id.activity_mydownload_fanhui:
			this.finish();
			break;
		case R.id.activity_mydownloadcourse_tv_havefinished:
			fragTransaction.show(fragments[0]).commit();
		
			break;
		case R.id.activity_mydownloadcourse_tv_downloading:
			fragTransaction.show(fragments[1]).commit();
		
			break;
		default:
			break;
		}
	}

}
