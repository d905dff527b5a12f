/*
 * Reply that carries only a code string.
 */
package com.evnotor.ttxl.http.bean;

public class PersonalSuggestion {
	private String code;

	public String getCode() { return code; }
}
