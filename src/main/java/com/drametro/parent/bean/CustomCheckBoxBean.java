/*
 * Holds a check box item's nam, two string values (bdData, lkData) and two boolean flags (isBd,
 * isLk), each read and written through getters and setters. It is declared Parcelable.
 */
package com.drametro.parent.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomCheckBoxBean implements Parcelable {
	private String nam;
	private String bdData;
	private String lkData;
	private boolean isBd;
	private boolean isLk;

	@Override
	public int describeContents() {
		// Zero means the parceled contents carry no file descriptors.
		return 0;
	}

	public String getNam() {
		return nam;
	}

	public void setNam(String nam) {
		this.nam = nam;
	}

	public String getBdData() {
		return bdData;
	}

	public void setBdData(String bdData) {
		this.bdData = bdData;
	}

	public String getLkData() {
		return lkData;
	}

	public void setLkData(String lkData) {
		this.lkData = lkData;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public boolean isBd() {
		return isBd;
	}

	public void setBd(boolean isBd) {
		this.isBd = isBd;
	}

	public boolean isLk() {
		return isLk;
	}

	public void setLk(boolean isLk) {
		this.isLk = isLk;
	}

}
