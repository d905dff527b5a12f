/*
 * Category tree: data holds the top-level nodes, and each node has an id, a name and child nodes.
 */
package com.evnotor.ttxl.http.bean;

import java.util.List;

public class FindBean {
	private List<Node> data;

	public List<Node> getData() { return data; }

	public static class Node {
		private String id;
		private String name;
		/**
		 * The nesting can go to any depth; this is null when the JSON omits it.
		 */
		private List<Node> childs;

		public String getId() { return id; }
		public String getName() { return name; }
		public List<Node> getChilds() { return childs; }
	}
}
