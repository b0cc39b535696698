/*
 * Records one student's sign-in and sign-out: the two times and the devices used for each. The
 * time getters turn null into "", so a missing time can be printed without a null check. Every
 * other getter returns its field exactly as stored, null included.
 */
package com.drametro.parent.bean;

public class SignEntity {
    
    private String studentId;
    private String studentName;
    private String signOutTime;
    private String signInTime;
    private String signInDeviceType;//签到设备
    private String signOutDeviceType;//签离设备

	public String getSignInDeviceType() {
		return signInDeviceType;
	}

	public void setSignInDeviceType(String signInDeviceType) {
		this.signInDeviceType = signInDeviceType;
	}

	public String getSignOutDeviceType() {
		return signOutDeviceType;
	}

	public void setSignOutDeviceType(String signOutDeviceType) {
		this.signOutDeviceType = signOutDeviceType;
	}

	/**
	 * Only the returned value changes: the setter still stores null, so the field itself stays
	 * null.
	 */
	public String getSignInTime() {
        return signInTime == null ? "" : signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getSignOutTime() {
        return signOutTime == null?"":signOutTime;
    }

    public void setSignOutTime(String signOutTime) {
        this.signOutTime = signOutTime;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

}
