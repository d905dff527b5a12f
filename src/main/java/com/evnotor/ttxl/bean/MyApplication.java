/*
 * Application subclass that keeps two string lists, unit names and teacher names, for passing
 * between activities, and exposes itself through a static instance. Getters hand out the live
 * list, so a caller who edits it changes what every other caller sees; setters swap the reference.
 */
package com.evnotor.ttxl.bean;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理跨Activity 传值
 */
public class MyApplication extends Application {
	private List<String> UnitNumList = new ArrayList<String>();
	private List<String> allTeachername = new ArrayList<String>();
	private static MyApplication instance;

	public MyApplication() {
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate(); getInstance() returns null until this runs or setInstance()
		// is called.
		instance = this;
		super.onCreate();
	}

	/**
	 * @return 当前老师
	 */
	public List<String> getAllTeachername() {
		return allTeachername;
	}

	/**
	 * @param allTeachername 当前老师
	 */
	public void setAllTeachername(List<String> allTeachername) {
		this.allTeachername = allTeachername;
	}

	/**
	 * 
	 * @return 单元名数组
	 */
	public List<String> getUnitNumList() {
		return UnitNumList;
	}

	/**
	 * 
	 * @param unitNumList
	 *            单元名数组
	 */
	public void setUnitNumList(List<String> unitNumList) {
		UnitNumList = unitNumList;
	}

	/**
	 * 管理数据
	 */
	public static void setInstance(MyApplication instance) {
		MyApplication.instance = instance;
	}

	/**
	 * 获取跨activity存储的数据对象
	 */
	public static MyApplication getInstance() {
		return instance;
	}
}
