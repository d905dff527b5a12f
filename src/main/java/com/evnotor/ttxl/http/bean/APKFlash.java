/*
 * Gson target for a reply whose data object carries a versions string and a versions_URL string.
 */
package com.evnotor.ttxl.http.bean;

public class APKFlash {
	public Data data;

	public Data getData() { return data; }

	public static class Data {
		private String versions;
		private String versions_URL;

		public String getVersions() { return versions; }
		public String getVersions_URL() { return versions_URL; }
	}
}
