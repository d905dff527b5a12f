/*
 * List of courses with id, title, picture, price, student count, type and teachers, all kept as
 * strings except teachers.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class LiveAndRecording {
	private List<Item> data;

	public List<Item> getData() { return data; }

	public static class Item {
		private String id;
		private String title;
		private String largePicture;
		private String price;
		private String studentNum;
		private String type;
		private List<Teacher> teachers;

		public String getId() { return id; }
		public String getTitle() { return title; }
		public String getLargePicture() { return largePicture; }
		public String getPrice() { return price; }
		public String getStudentNum() { return studentNum; }
		public String getType() { return type; }
		public List<Teacher> getTeachers() { return teachers; }
	}
}
