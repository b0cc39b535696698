/*
 * Renders each SignIn of a day as one row with a check-in line and a check-out line, each after a
 * fixed label. The row layout is inflated once and then reused whenever the list hands back a
 * recycled view.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drametro.parent.bean.SignIn;
import com.drametro.parent.unicom.R;

import java.util.List;

/**
 * One day's attendance: a row for each check-in / check-out pair, with how it was taken (a time
 * that is missing shows as "--").
 */
public class SignInItemAdapter extends ArrayAdapter<SignIn> {
	public SignInItemAdapter(Context context, List<SignIn> list) {
		super(context, R.layout.signin_item_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.signin_item_item, null);
		}
		SignIn sign = getItem(position);
		// A present verify mode is set off by two spaces and appended to both times, so a check-in
		// of 08:01 with mode M reads "08:01  M"; a null mode adds nothing.
		String mode = sign.getVerifymode() == null ? "" : "  " + sign.getVerifymode();
		((TextView) convertView.findViewById(R.id.stu_sign_checkin)).setText("签到 "
				+ (sign.getCheckInTime() == null ? "--" : sign.getCheckInTime() + mode));
		((TextView) convertView.findViewById(R.id.stu_sign_checkout)).setText("签离 "
				+ (sign.getCheckOutTime() == null ? "--" : sign.getCheckOutTime() + mode));
		return convertView;
	}
}
