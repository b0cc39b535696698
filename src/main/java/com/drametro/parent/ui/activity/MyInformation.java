/*
 * Hosts the user's own page: findViews shows the back control and the title 我的, and init places a
 * new MyInfoFragment into myinfo_containt. preCreate and initEvent only call the base class.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.MyInfoFragment;
import com.drametro.parent.unicom.R;

public class MyInformation extends BRBaseActivity {
	private LinearLayout goback;
	private TextView title;

	@Override
	protected int setView() {
		return R.layout.my_information_activity;
	}

	@Override
	public void preCreate() {
		super.preCreate();
	}

	@Override
	protected void findViews() {
		super.findViews();
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的");
	}

	@Override
	protected void init() {
		super.init();
		MyInfoFragment fragment = new MyInfoFragment();
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				// Works like the notice list: replace clears the container first, and
				// commitAllowingStateLoss commits even after state is saved, so the fragment may
				// be missing after a restore.
				ft.replace(R.id.myinfo_containt, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	public void onClick(View arg0) {

	}

}
