/*
 * Maps the login reply: status, error fields, and a LoginResul with the user's id, token, role,
 * name, email, photo, phone numbers and school. SchoolInfo holds the school's classes and can find
 * one by class id. Every class here is Serializable, and each inner instance also serializes its
 * enclosing object through its hidden outer reference, which works because every enclosing class
 * is Serializable too.
 */
package com.drametro.parent.bean;

import java.io.Serializable;

/**
 * 用户登陆成功返回信息类
 * 
 */
public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String status;// 请求状态(0表示请求成功,1请求失败)
	public String error_num;// 错误号
	public String error_msg;// 错误提示信息
	public LoginResul result;

	
	public class LoginResul implements Serializable {
		private static final long serialVersionUID = 1L;
		public String user_id;// 用户id
		public String token; // 登录系统token
		public String user_role;
		public String user_name;
		public String email;
		/**
		 * 如果是教育机构,则处于学校的联系电话,否则为用户的登录的联系电话
		 */
		public String user_login_mobile;
		public String photo_url;
		/**
		 * 用户的联系电话集合
		 */
		public Mobile[] user_mobiles;
		/**
		 * 学校信息列表：如果有相应权限则显示角色，否则显示错误信息
		 */
		public SchoolInfo school_info;

		/**
		 * Each entry pairs a name with a phone number.
		 */
		public class Mobile implements Serializable {
			private static final long serialVersionUID = 1L;
			public String name;
			public String mobile;
		}

		public class SchoolInfo implements Serializable {
			private static final long serialVersionUID = 1L;

			public String getSchool_id() {
				return school_id;
			}
			/**
			 * Scans the classes in order and returns the first whose class_id equals classId, or
			 * null when none matches; for example, ids "3" and "7" with classId "7" return the
			 * second entry. If class_info, classId or an array element is null, the call throws
			 * NullPointerException, but an element whose id is null just never matches.
			 */
			public ClassInfo getClassInfoByClassId(String classId) {
				for (int i = 0; i < class_info.length; i++) {
					if(classId.equals(class_info[i].getClass_id())) {
						return class_info[i];
					}
				}
				return null;
			}

			public void setSchool_id(String school_id) {
				this.school_id = school_id;
			}

			public String getSchool_name() {
				return school_name;
			}

			public void setSchool_name(String school_name) {
				this.school_name = school_name;
			}

			public ClassInfo[] getClass_info() {
				return class_info;
			}

			public void setClass_info(ClassInfo[] class_info) {
				this.class_info = class_info;
			}

			/**
			 * These public fields are the same values the accessors above read and write, so code
			 * can use either route.
			 */
			public String school_id;
			public String school_name;
			public ClassInfo[] class_info;

			public class ClassInfo implements Serializable {
				private static final long serialVersionUID = 1L;

				public String getClass_id() {
					return class_id;
				}

				public void setClass_id(String class_id) {
					this.class_id = class_id;
				}

				public String getClass_name() {
					return class_name;
				}

				public void setClass_name(String class_name) {
					this.class_name = class_name;
				}

				public String getHeadmaster_id() {
					return headmaster_id;
				}

				public void setHeadmaster_id(String headmaster_id) {
					this.headmaster_id = headmaster_id;
				}

				public String getHeadmaster_name() {
					return headmaster_name;
				}

				public void setHeadmaster_name(String headmaster_name) {
					this.headmaster_name = headmaster_name;
				}

				public String getHeadmaster_mobile() {
					return headmaster_mobile;
				}

				public void setHeadmaster_mobile(String headmaster_mobile) {
					this.headmaster_mobile = headmaster_mobile;
				}

				public String getHeadmaster_photo_url() {
					return headmaster_photo_url;
				}

				public void setHeadmaster_photo_url(String headmaster_photo_url) {
					this.headmaster_photo_url = headmaster_photo_url;
				}

				public String class_id;
				public String class_name;
				public String headmaster_id;
				public String headmaster_name;
				public String headmaster_mobile;
				public String headmaster_photo_url;
			}
		}
	}
}
