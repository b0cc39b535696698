/*
 * Wraps the array of classes. getView writes each class's getClass_name into text1 of a
 * choose_item row, reusing the old row when one is passed in.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.unicom.R;

/**
 * The classes of the logged-in user, one row each with the class name; positions are the array's
 * indexes.
 */
public class ChooseClassAdapter extends ArrayAdapter<LoginInfo.LoginResul.SchoolInfo.ClassInfo> {

	public ChooseClassAdapter(Context context, LoginInfo.LoginResul.SchoolInfo.ClassInfo[] classInfo) {
		super(context, R.layout.choose_item, classInfo);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.choose_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(getItem(position).getClass_name());
		return convertView;
	}
}
