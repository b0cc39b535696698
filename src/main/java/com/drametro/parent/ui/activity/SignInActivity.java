/*
 * Hosts the attendance record screen. findViews sets the title, shows the back bar and commits a
 * transaction that places a new SignInFragment in frag_primary.
 */
package com.drametro.parent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.SignInFragment;
import com.drametro.parent.unicom.R;

/**
 * Attendance record activity
 */
public class SignInActivity extends BRBaseActivity {
	private TextView title;
	private LinearLayout goBack;

	/**
	 * Clicks are not handled here, including those from the back bar registered in findViews.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected int setView() {
		return R.layout.activity_sign_in;
	}

	@Override
	protected void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.title);
		title.setText("考勤记录");

		goBack = (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		replacePrimaryFragment(ft);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 添加主页面的fragment
	 * 
	 * @param ft
	 */
	private void replacePrimaryFragment(FragmentTransaction ft) {
		// A new fragment is built on every call, so each time findViews runs, any earlier
		// SignInFragment in the container is replaced by a fresh one.
		Fragment fragment = new SignInFragment();
		ft.replace(R.id.frag_primary, fragment);
	}

}
