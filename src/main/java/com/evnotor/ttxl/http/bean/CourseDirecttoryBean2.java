/*
 * Reply holding a list of content strings and an optional error.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class CourseDirecttoryBean2 {
	private ErrorBean error;
	private List<String> content;

	public ErrorBean getError() { return error; }
	public List<String> getContent() { return content; }
}
