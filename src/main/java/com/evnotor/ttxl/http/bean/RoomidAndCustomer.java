/*
 * Reply carrying an optional error and data, which holds a result with a url and a lesson with an
 * id.
 */
package com.evnotor.ttxl.http.bean;

public class RoomidAndCustomer {
	public ErrorBean error;
	private Data data;

	public ErrorBean getError() { return error; }
	public Data getData() { return data; }

	public static class Data {
		private Result result;
		private Lesson lesson;

		public Result getResult() { return result; }
		public Lesson getLesson() { return lesson; }
	}

	/**
	 * Both nested objects keep a single field each.
	 */
	public static class Result {
		private String url;

		public String getUrl() { return url; }
	}

	public static class Lesson {
		private String id;

		public String getId() { return id; }
	}
}
