/*
 * Gson target for a lesson reply: an optional error plus lesson fields, all of them strings.
 */
package com.evnotor.ttxl.http.bean;

public class CourseDirecttoryBean {
	/**
	 * null when the JSON has no error key.
	 */
	public ErrorBean error;
	private String type;
	private String mediaUri;
	private String content;
	/**
	 * course is a plain string here, while CourseInformationBean maps course to an object.
	 */
	private String course;
	private String lessonUrl;
	private String lessonName;
	public String teacherName;

	public ErrorBean getError() { return error; }
	public String getType() { return type; }
	public String getMediaUri() { return mediaUri; }
	public String getContent() { return content; }
	public String getCourse() { return course; }
	public String getLessonUrl() { return lessonUrl; }
	public String getLessonName() { return lessonName; }
	public String getTeacherName() { return teacherName; }
}
