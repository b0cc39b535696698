/*
 * Inflates the homework layout and lets xUtils bind the select click. That click adds a
 * SelectStudentFragment into leave_containt under the tag it stores in ConstantValue.fragTag.
 */
package com.drametro.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 留作业: the homework text (leave_ed_content, sent by LeaveHomeWordActivity) and the students it is
 * for (word_tv_select), picked in a SelectStudentFragment put over this one.
 */
public class LeaveHomeWordAcitivityFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.leave_homeword_activity_fragment, container, false);
		// Injection binds the @OnClick method below to word_tv_select in this view.
		ViewUtils.inject(this, view);
		return view;
	}

	@OnClick(R.id.word_tv_select)
	public void select(View view) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// The tag goes into shared static state first, so the added fragment can later be found by
		// that same tag.
		ConstantValue.fragTag = "select";
		ft.add(R.id.leave_containt, new SelectStudentFragment(), ConstantValue.fragTag);
		// Uses add, not replace, so this fragment stays underneath the selector.
		ft.commit();
	}
}
