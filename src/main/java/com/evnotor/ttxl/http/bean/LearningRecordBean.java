/*
 * Learning record reply with three lists of statuses: today, yesterday and current.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class LearningRecordBean {
	public ErrorBean error;
	private List<Status> todaylearnStatuses;
	private List<Status> yesterdaylearnStatuses;
	private List<Status> nowlearnStatuses;

	public ErrorBean getError() { return error; }
	public List<Status> getTodaylearnStatuses() { return todaylearnStatuses; }
	public List<Status> getYesterdaylearnStatuses() { return yesterdaylearnStatuses; }
	public List<Status> getNowlearnStatuses() { return nowlearnStatuses; }

	/**
	 * Each status pairs a course and a lesson, both mapped to Titled, which only keeps the title.
	 */
	public static class Status {
		private Titled course;
		private Titled lesson;

		public Titled getCourse() { return course; }
		public Titled getLesson() { return lesson; }
	}

	/**
	 * Shared by course and lesson because only the title is read from either.
	 */
	public static class Titled {
		private String title;

		public String getTitle() { return title; }
	}
}
