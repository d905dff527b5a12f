/*
 * Course details reply; NormalCourseInformationActivity reads the course's categoryId only when
 * error is null.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class CourseInformationBean {
	public ErrorBean error;
	private Course course;

	public ErrorBean getError() { return error; }
	public Course getCourse() { return course; }

	public static class Course {
		private String about;
		private List<Teacher> teachers;
		/**
		 * Stored unchanged in the "getCategoryId" preferences.
		 */
		private String categoryId;

		public String getAbout() { return about; }
		public List<Teacher> getTeachers() { return teachers; }
		public String getCategoryId() { return categoryId; }
	}
}
