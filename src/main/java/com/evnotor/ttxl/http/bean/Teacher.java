/*
 * Holds a teacher's id and nickname as strings, readable only through getters.
 */
package com.evnotor.ttxl.http.bean;

public class Teacher {
	private String id;
	private String nickname;

	public String getId() { return id; }
	public String getNickname() { return nickname; }
}
