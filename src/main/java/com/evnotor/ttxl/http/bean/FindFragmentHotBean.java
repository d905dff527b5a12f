/*
 * Hot-course list reply: a total count kept as a string, plus items with id, title, large picture,
 * student count and type.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class FindFragmentHotBean {
	/**
	 * It is a string, so it must be parsed before being compared with a list size.
	 */
	private String total;
	private List<Item> data;

	public String getTotal() { return total; }
	public List<Item> getData() { return data; }

	public static class Item {
		private String id;
		private String title;
		private String largePicture;
		private String studentNum;
		private String type;

		public String getId() { return id; }
		public String getTitle() { return title; }
		public String getLargePicture() { return largePicture; }
		public String getStudentNum() { return studentNum; }
		public String getType() { return type; }
	}
}
