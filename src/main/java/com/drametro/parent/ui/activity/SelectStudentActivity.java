/*
 * Screen for choosing students. findViews shows the shared back bar and turns the layout's
 * add_micro_button into a visible 完成 button. init places a SelectStudentFragment into
 * select_containt, and that fragment holds the actual list. Both the back bar and the button send
 * their clicks to onClick, whose switch has only a default branch.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.SelectStudentFragment;
import com.drametro.parent.unicom.R;

public class SelectStudentActivity extends BRBaseActivity {
	
	private LinearLayout goback;
	private TextView title;
	private Button add_micro_button;
	
	@Override
	protected int setView() {
		return R.layout.selectstu_acitivity;
	}

	@Override
	protected void findViews() {
		// The base class's view setup runs before this screen's own lookups.
		super.findViews();
		
		goback = (LinearLayout)findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		
		add_micro_button = (Button)findViewById(R.id.add_micro_button);
		add_micro_button.setVisibility(View.VISIBLE);
		add_micro_button.setOnClickListener(this);
		// The label is set in code, so it replaces whatever text the layout gives this button.
		add_micro_button.setText("完成");
		
		title = (TextView)findViewById(R.id.title);
		title.setText("选择学生");
	}
	
	@Override
	protected void init() {
		super.init();
		SelectStudentFragment fragment = new SelectStudentFragment();
		
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				// replace clears any fragment already in select_containt, so only one selection
				// fragment is shown.
				ft.replace(R.id.select_containt, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
