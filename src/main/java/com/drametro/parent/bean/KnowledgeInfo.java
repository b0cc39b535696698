/*
 * Answer for one category of parenting articles: result holds the category name and an array of
 * Knowledge_Info entries, each with an id, title, outline and creation time kept as strings.
 */
package com.drametro.parent.bean;

import java.io.Serializable;

/**
 * 育儿知识列表的返回信息
 */
public class KnowledgeInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	public KnowledgeResult result;

	public static class KnowledgeResult {
		public String know_type_name;// 知识类别名称
		public Knowledge_Info[] know_info;

		public String getKnow_type_name() {
			return know_type_name;
		}

		public Knowledge_Info[] getKnow_info() {
			return know_info;
		}

		/**
		 * Travels to the detail screen in an intent, so it is Serializable.
		 */
		public static class Knowledge_Info implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * id has no getter, so it is read as a public field.
			 */
			public String id;
			public String title;// 标题
			public String outline;// 概要
			public String created;// 发布时间

			public String getTitle() {
				return title;
			}

			public String getOutline() {
				return outline;
			}

			public String getCreated() {
				return created;
			}
		}
	}
}
