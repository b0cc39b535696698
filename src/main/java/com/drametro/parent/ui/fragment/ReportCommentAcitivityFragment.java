/*
 * A comment-writing page. Its content box is filled from the host activity's "content" intent
 * extra on every resume, ed_select_title opens CommonCommentActivity, and tv_select stacks a
 * SelectStudentFragment over the page.
 */
package com.drametro.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drametro.parent.ui.activity.CommonCommentActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 评论Comment 
 * 
 *
 */
public class ReportCommentAcitivityFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_comment_fragment, container,false);
		ViewUtils.inject(this, view);
		return view;
	}
	@ViewInject(R.id.report_ed_content)
	private EditText ed_content;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reads the host activity's intent each time the fragment resumes; a missing or empty
		// extra leaves whatever is in the box, and a non-empty one overwrites it.
		String content = getActivity().getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			ed_content.setText(content);
		}
	}

	
	
	@OnClick(R.id.ed_select_title)
	public void select_title(View view){
		Intent intent = new Intent(getActivity(), CommonCommentActivity.class);
		getActivity().startActivity(intent);
	}
	
	
	@OnClick(R.id.tv_select)
	public void select(View v){
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			SelectStudentFragment fragment = new SelectStudentFragment();
			// ConstantValue.fragTag is set to the same "select" tag the fragment is added under.
			ConstantValue.fragTag = "select";
			// Uses add, not replace, so each click places one more SelectStudentFragment in
			// com_containt; commit throws if the activity has already saved its state.
			transaction.add(R.id.com_containt, fragment, "select");//com_containt 为ReportComment页面的整个公共的Fragment替换容器
			transaction.commit();
	}
}
