/*
 * Nested answer for a class's contacts: result wraps class_info, which holds the class name and an
 * array of ClassClassContact entries, each an id and a name. The inner fields are private with
 * getters only.
 */
package com.drametro.parent.bean;

/**
 * 班级联系人(学生)列表的返回信息
 */
public class ContactInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	public ContactResult result;

	public static class ContactResult {
		public ContactClassInfo class_info;

		public static class ContactClassInfo {
			private String class_name;
			private ClassClassContact[] class_contact;

			public String getClass_name() {
				return class_name;
			}

			public ClassClassContact[] getClass_contact() {
				return class_contact;
			}

			public static class ClassClassContact {
				private String contact_id;
				private String contact_name;

				public String getContact_id() {
					return contact_id;
				}

				public String getContact_name() {
					return contact_name;
				}
			}
		}
	}
}
