/*
 * Holds a response's code and message strings, readable only through getters.
 */
package com.evnotor.ttxl.http.bean;

public class SetUpBean {
	private String code;
	private String msg;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
}
