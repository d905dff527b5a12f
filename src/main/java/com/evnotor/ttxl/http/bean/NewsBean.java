/*
 * Message list reply: items with id, type, creation time and content.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class NewsBean {
	private ErrorBean error;
	private List<Item> data;

	public ErrorBean getError() { return error; }
	public List<Item> getData() { return data; }

	public static class Item {
		private String id;
		private String type;
		private String createdTime;
		private Content content;

		public String getId() { return id; }
		public String getType() { return type; }
		public String getCreatedTime() { return createdTime; }
		public Content getContent() { return content; }
	}

	/**
	 * Content carries the course title and end time as strings.
	 */
	public static class Content {
		private String courseTitle;
		private String endtime;

		public String getCourseTitle() { return courseTitle; }
		public String getEndtime() { return endtime; }
	}
}
