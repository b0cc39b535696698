/*
 * BaseInfo's status plus one SignInfo_result per student. The day count and total time arrive as
 * strings and come back unparsed, so a caller must convert them before doing arithmetic.
 */
package com.drametro.parent.bean;

/**
 * 班级考勤统计的返回信息: 每个学生一个月的出勤天数和总时长
 */
public class SignInQueryResult extends BaseInfo {

	private static final long serialVersionUID = 1L;
	public SignInfo_result[] result;

	public static class SignInfo_result {
		private String student_name;// 学生名字
		private String turn_out_num;// 出勤天数
		private String turn_out_totaltime;// 出勤总时长

		public String getStudent_name() {
			return student_name;
		}

		public String getTurn_out_num() {
			return turn_out_num;
		}

		public String getTurn_out_totaltime() {
			return turn_out_totaltime;
		}
	}
}
