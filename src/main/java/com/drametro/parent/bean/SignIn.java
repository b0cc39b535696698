/*
 * Holds one sign-in entry: how the check was made, a type, the check-in and check-out times, and
 * four int status codes for the box and the timeline colour on each side. Fields are public and
 * also have getters and setters, both reaching the same field. Nothing here sets or checks the
 * codes.
 */
package com.drametro.parent.bean;

/**
 * 签到实体
 */
public class SignIn {
	public String verifymode;//签到方式
	public String type;
	public String checkInTime;// 签到时间
	public String checkOutTime;// 签离时间
	/**
	 * The four status codes are ints, so a code never set reads as 0 and can't be told apart from
	 * a code deliberately set to 0.
	 */
	public int checkInBoxStatus;// 签到箱子的状态
	public int checkOutBoxStatus;// 签离箱子的状态
	public int checkInTimeStatus;//签到时间轴颜色状态
	public int checkOutTimeStatus;//签离时间轴颜色状态
	public String getVerifymode() {
		return verifymode;
	}
	public void setVerifymode(String verifymode) {
		this.verifymode = verifymode;
	}

	public int getCheckInTimeStatus() {
		return checkInTimeStatus;
	}
	public void setCheckInTimeStatus(int checkInTimeStatus) {
		this.checkInTimeStatus = checkInTimeStatus;
	}
	public int getCheckOutTimeStatus() {
		return checkOutTimeStatus;
	}
	public void setCheckOutTimeStatus(int checkOutTimeStatus) {
		this.checkOutTimeStatus = checkOutTimeStatus;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCheckInTime() {
		return checkInTime;
	}
	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}
	public String getCheckOutTime() {
		return checkOutTime;
	}
	public void setCheckOutTime(String checkOutTime) {
		this.checkOutTime = checkOutTime;
	}
	public int getCheckInBoxStatus() {
		return checkInBoxStatus;
	}
	public void setCheckInBoxStatus(int checkInBoxStatus) {
		this.checkInBoxStatus = checkInBoxStatus;
	}
	public int getCheckOutBoxStatus() {
		return checkOutBoxStatus;
	}
	public void setCheckOutBoxStatus(int checkOutBoxStatus) {
		this.checkOutBoxStatus = checkOutBoxStatus;
	}
	
	


}
