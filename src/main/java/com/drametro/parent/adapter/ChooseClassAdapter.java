package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.unicom.R;

/**
 * The classes of the logged-in user, one row each with the class name; positions are the array's
 * indexes.
 */
public class ChooseClassAdapter extends BaseAdapter {

	private Context mContext;
	private LoginInfo.LoginResul.SchoolInfo.ClassInfo[] classInfo;

	public ChooseClassAdapter(Context context, LoginInfo.LoginResul.SchoolInfo.ClassInfo[] classInfo) {
		this.mContext = context;
		this.classInfo = classInfo;
	}

	@Override
	public int getCount() {
		return classInfo == null ? 0 : classInfo.length;
	}

	@Override
	public Object getItem(int position) {
		return classInfo[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(classInfo[position].getClass_name());
		return convertView;
	}
}
