/*
 * Registration reply: code, msg and an optional error.
 */
package com.evnotor.ttxl.http.bean;

public class RegisterBean {
	private String code;
	private String msg;
	public ErrorBean error;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public ErrorBean getError() { return error; }
}
