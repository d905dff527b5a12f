/*
 * One article as parsed by Gson, with every value kept as a string.
 */
package com.evnotor.ttxl.http.bean;

public class ArtItem {
	private String id;
	private String title;
	private String picture;
	private String thumb;
	private String summary;
	/**
	 * body is the article content exactly as the server sent it.
	 */
	private String body;
	private String category_code;
	private String category_name;
	/**
	 * upsNum and favoriteNum are strings, so callers must parse them before doing arithmetic.
	 */
	private String upsNum;
	private String favoriteNum;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getPicture() { return picture; }
	public String getThumb() { return thumb; }
	public String getSummary() { return summary; }
	public String getBody() { return body; }
	public String getCategory_code() { return category_code; }
	public String getCategory_name() { return category_name; }
	public String getUpsNum() { return upsNum; }
	public String getFavoriteNum() { return favoriteNum; }
}
