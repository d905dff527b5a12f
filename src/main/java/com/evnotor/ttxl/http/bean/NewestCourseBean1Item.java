/*
 * One newest course entry with title, subtitle, picture, price, student count and teachers.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class NewestCourseBean1Item {
	/**
	 * id is an int here, while the other beans keep their ids as strings.
	 */
	private int id;
	private String title;
	private String subtitle;
	private String largePicture;
	private String price;
	private String studentNum;
	private List<Teacher> teachers;

	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getSubtitle() { return subtitle; }
	public String getLargePicture() { return largePicture; }
	public String getPrice() { return price; }
	public String getStudentNum() { return studentNum; }
	public List<Teacher> getTeachers() { return teachers; }
}
