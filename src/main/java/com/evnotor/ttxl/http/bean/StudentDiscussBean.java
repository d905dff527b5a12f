/*
 * Holds a list of review items; each item carries the reviewing user, the review text, a rating
 * and a creation time, with the times and ratings kept as strings.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class StudentDiscussBean {
	private List<Item> data;

	public List<Item> getData() { return data; }

	public static class Item {
		public LoginUser user;
		private String content;
		private String rating;
		private String createdTime;

		public LoginUser getUser() { return user; }
		public String getContent() { return content; }
		public String getRating() { return rating; }
		public String getCreatedTime() { return createdTime; }
	}
}
