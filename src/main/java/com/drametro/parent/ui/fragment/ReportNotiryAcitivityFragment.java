/*
 * A new-notification form with a title box and a content box. onActivityCreated toasts the size of
 * the "citys" list passed in the arguments. A tap on tv_select checks both fields with
 * CommonUtils.comfirm before adding a SelectStudentFragment into notify_containt.
 */
package com.drametro.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drametro.parent.bean.City;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建通知
 * 
 *
 */
public class ReportNotiryAcitivityFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reportnotify_fragment, container,false);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@ViewInject(R.id.tv_select)
	private TextView toname;
	@ViewInject(R.id.ed_title)
	private EditText ed_title;
	@ViewInject(R.id.ed_content)
	private EditText ed_content;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Arguments, when present, must carry a serialized List<City> under "citys", since its
			// size is read right away.
			List<City> citys = (List<City>) bundle.getSerializable("citys");
			PromptManager.showToast(getActivity(), citys.size()+"");
		}
	}
	
	
	@OnClick(R.id.tv_select)
	public void select(View view){
		PromptManager.showToast(getActivity(), "点击了");
		Map<String, String> map = new HashMap<String, String>();
		// Both values are trimmed, so input of only spaces is passed on as an empty string.
		String title = ed_title.getText().toString().trim();
		String content = ed_content.getText().toString().trim();
		// The map keys are the field labels, each paired with the value comfirm checks.
		map.put("标题", title);
		map.put("内容", content);
		boolean isEmpty = CommonUtils.comfirm(getActivity(), map);
		// The student picker is added only when comfirm returns false.
		if (!isEmpty) {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			SelectStudentFragment fragment = new SelectStudentFragment();
			// As on the comment page, fragTag matches the "select" tag, and add stacks a new
			// picker on each passing click.
			ConstantValue.fragTag = "select";
			transaction.add(R.id.notify_containt, fragment, "select");
			transaction.commit();
		}
	}
}
