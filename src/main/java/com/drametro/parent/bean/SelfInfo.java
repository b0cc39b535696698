/*
 * Answer for the user's own profile: result holds name, sex, birthday, birthplace and avatar
 * address as strings, plus an array of Contacts, each carrying one phone number.
 */
package com.drametro.parent.bean;

/**
 * 个人信息的返回信息
 */
public class SelfInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	public SelfInfoResult result;

	public SelfInfoResult getResult() {
		return result;
	}

	public static class SelfInfoResult {
		private String user_name;// 用户名字
		private String user_sex;// 性别
		private String birthday;// 生日
		private String birthplace;// 出生地
		private String user_header;// 头像地址
		/**
		 * An array, so a profile can list several numbers; each Contacts wraps just one mobile
		 * string.
		 */
		private Contacts[] contacts;// 联系电话

		public String getUser_name() {
			return user_name;
		}

		public String getUser_sex() {
			return user_sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getBirthplace() {
			return birthplace;
		}

		public String getUser_header() {
			return user_header;
		}

		public Contacts[] getContacts() {
			return contacts;
		}

		public static class Contacts {
			private String mobile;// 联系电话

			public String getMobile() {
				return mobile;
			}
		}
	}
}
