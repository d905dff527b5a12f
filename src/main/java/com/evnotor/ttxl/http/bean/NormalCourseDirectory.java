package com.evnotor.ttxl.http.bean;

import java.util.List;

/**
 * Course directory reply listing lessons with id, title, type, media id and URI, free flag and
 * length, all as strings.
 */
public class NormalCourseDirectory {
	public List<Lesson> lessons;

	public List<Lesson> getLessons() { return lessons; }

	public static class Lesson {
		private String id;
		private String title;
		private String type;
		private String mediaId;
		private String mediaUri;
		private String free;
		private String length;

		public String getId() { return id; }
		public String getTitle() { return title; }
		public String getType() { return type; }
		public String getMediaId() { return mediaId; }
		public String getMediaUri() { return mediaUri; }
		public String getFree() { return free; }
		public String getLength() { return length; }
	}
}
