/*
 * Error object used in replies; LoginPage shows its message in a toast.
 */
package com.evnotor.ttxl.http.bean;

public class ErrorBean {
	private String name;
	private String message;

	public String getName() { return name; }
	public String getMessage() { return message; }
}
