/*
 * Builds a plain text list from the school info stored at login, with no request: the school name
 * first, then one row per class joining the class name, headmaster name and headmaster mobile with
 * two spaces.
 */
package com.drametro.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校详情: the logged-in user's school, then its classes with their headmasters, as login gave them.
 */
public class SchoolDetailFragment extends Fragment {

	@ViewInject(R.id.school_listview)
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.school_fragment, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Taken from ConstantValue.userInfo as login filled it; this runs in onActivityCreated,
		// after injection has set listView.
		LoginInfo.LoginResul.SchoolInfo school = ConstantValue.userInfo.result.school_info;
		List<String> rows = new ArrayList<String>();
		rows.add(school.getSchool_name());
		for (LoginInfo.LoginResul.SchoolInfo.ClassInfo c : school.getClass_info()) {
			// For example, class A, headmaster B and mobile C give the row "A  B  C"; a null part
			// is printed as null.
			rows.add(c.getClass_name() + "  " + c.getHeadmaster_name() + "  " + c.getHeadmaster_mobile());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}
}
