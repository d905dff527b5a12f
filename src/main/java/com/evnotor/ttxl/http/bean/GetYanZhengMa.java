package com.evnotor.ttxl.http.bean;

/**
 * Reply with code, msg and token strings and an optional error.
 */
public class GetYanZhengMa {
	private String code;
	private String msg;
	private String token;
	public ErrorBean error;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public String getToken() { return token; }
	public ErrorBean getError() { return error; }
}
