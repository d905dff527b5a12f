/*
 * Newest course reply: an optional error, a total string and a list of items.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class NewestCourseBean1 {
	public ErrorBean error;
	private String total;
	private List<NewestCourseBean1Item> data;

	public ErrorBean getError() { return error; }
	public String getTotal() { return total; }
	public List<NewestCourseBean1Item> getData() { return data; }
}
