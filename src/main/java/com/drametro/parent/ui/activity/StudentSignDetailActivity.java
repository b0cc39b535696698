/*
 * Shows the student attendance detail screen. findViews sets the title and back bar, and init
 * places a new StudentSignDetailFragment in stu_containt.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.StudentSignDetailFragment;
import com.drametro.parent.unicom.R;

/**
 * 学生考勤明细
 */

public class StudentSignDetailActivity extends BRBaseActivity {
	private LinearLayout goBack;
	private TextView title;

	/**
	 * Clicks are not handled here, including those from the back bar registered in findViews.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected int setView() {
		return R.layout.student_signdetail_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.title);
		title.setText("考勤明细");
		goBack = (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);

	}

	@Override
	protected void init() {
		super.init();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new StudentSignDetailFragment();
		ft.replace(R.id.stu_containt, fragment);
		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved; in that case the change is left out of the saved state.
		ft.commitAllowingStateLoss();
	}

}
