/*
 * Login reply: LoginPage reads error, then data's token and the nested user.
 */
package com.evnotor.ttxl.http.bean;

public class LoginUser {
	public String about;
	private String nickname;
	private String mediumAvatar;
	private Data data;
	private ErrorBean error;

	public String getAbout() { return about; }
	public String getNickname() { return nickname; }
	public String getMediumAvatar() { return mediumAvatar; }
	public Data getData() { return data; }
	public ErrorBean getError() { return error; }

	/**
	 * user is a LoginUser again, so the same class serves as both the reply and the user inside
	 * it.
	 */
	public static class Data {
		private String token;
		private LoginUser user;

		public String getToken() { return token; }
		public LoginUser getUser() { return user; }
	}
}
