/*
 * Reply to a discussion submit: the fields of a StudentDiscussBean item plus an optional error.
 */
package com.evnotor.ttxl.http.bean;

public class DiscussSubmitBean extends StudentDiscussBean.Item {
	private ErrorBean error;

	public ErrorBean getError() { return error; }
}
