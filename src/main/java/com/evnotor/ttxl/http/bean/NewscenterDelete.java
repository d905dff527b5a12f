/*
 * Reply to a delete request, with only an optional error.
 */
package com.evnotor.ttxl.http.bean;

public class NewscenterDelete {
	private ErrorBean error;

	public ErrorBean getError() { return error; }
}
