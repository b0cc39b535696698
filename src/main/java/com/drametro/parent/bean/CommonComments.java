/*
 * Two-level answer: result holds one CommonComment per category, and each category holds
 * Default_Message_Info entries whose only field is the comment text. All are public fields that
 * also have getters.
 */
package com.drametro.parent.bean;

/**
 * 常用评语: 健康,教育,安全,入学四类,每类一组默认评语
 */
public class CommonComments extends BaseInfo {

	private static final long serialVersionUID = 1L;
	public CommonComment[] result;

	public static class CommonComment {
		public String name;// 类别名称
		public Default_Message_Info[] default_messages_info;

		public String getName() {
			return name;
		}

		public Default_Message_Info[] getDefault_messages_info() {
			return default_messages_info;
		}
	}

	public static class Default_Message_Info {
		public String default_message_content;// 评语内容

		public String getDefault_message_content() {
			return default_message_content;
		}
	}
}
