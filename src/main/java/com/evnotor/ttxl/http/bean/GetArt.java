package com.evnotor.ttxl.http.bean;

import java.util.List;

/**
 * Article list reply: a list of ArtItem and an optional error.
 */
public class GetArt {
	public ErrorBean error;
	private List<ArtItem> data;

	public List<ArtItem> getData() { return data; }
}
