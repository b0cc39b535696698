/*
 * Two-level answer: result holds one SignDetail per day, and each day holds its Attend records,
 * each a sign-in or sign-out with its time and mode. Nothing here pairs sign-ins with sign-outs;
 * the records stay in answer order.
 */
package com.drametro.parent.bean;

/**
 * 学生一个月的签到明细: 每天一组签到/签离记录
 */
public class StudentSignDetail extends BaseInfo {

	private static final long serialVersionUID = 1L;
	public SignDetail[] result;

	public SignDetail[] getResult() {
		return result;
	}

	public static class SignDetail {
		private String date;// 日期
		private Attend[] attend_list;// 当天的签到记录

		public String getDate() {
			return date;
		}

		public Attend[] getAttend_list() {
			return attend_list;
		}
	}

	public static class Attend {
		private String sign_type;// 1签到,2签离
		private String time;// 时间
		private String verifymode;// 签到方式

		public String getSign_type() {
			return sign_type;
		}

		public String getTime() {
			return time;
		}

		public String getVerifymode() {
			return verifymode;
		}
	}
}
