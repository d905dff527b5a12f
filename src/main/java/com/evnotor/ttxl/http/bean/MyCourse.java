/*
 * Course list reply: an optional error and items with ids, counts, prices, picture, status, type
 * and teachers.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class MyCourse {
	public ErrorBean error;
	public List<Item> data;

	public ErrorBean getError() { return error; }
	public List<Item> getData() { return data; }

	public static class Item {
		private String id;
		private String title;
		/**
		 * Counts and prices are strings, so callers parse them before any arithmetic.
		 */
		private String lessonNum;
		private String studentNum;
		private String originPrice;
		private String price;
		private String middlePicture;
		/**
		 * status and type are kept exactly as the server sent them.
		 */
		private String status;
		private String type;
		private List<Teacher> teachers;

		public String getId() { return id; }
		public String getTitle() { return title; }
		public String getLessonNum() { return lessonNum; }
		public String getStudentNum() { return studentNum; }
		public String getOriginPrice() { return originPrice; }
		public String getPrice() { return price; }
		public String getMiddlePicture() { return middlePicture; }
		public String getStatus() { return status; }
		public String getType() { return type; }
		public List<Teacher> getTeachers() { return teachers; }
	}
}
