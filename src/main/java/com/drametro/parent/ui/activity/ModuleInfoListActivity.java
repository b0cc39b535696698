/*
 * Hosts the class notice list: findViews shows the back control and the title 班级通知, and init
 * places a new ModuleInfoAcitivityFragment into home_notify_containt.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.ModuleInfoAcitivityFragment;
import com.drametro.parent.unicom.R;

public class ModuleInfoListActivity extends BRBaseActivity{

	private LinearLayout goback;
	private TextView title;
	@Override
	protected int setView() {
		return R.layout.moduleinfolist_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("班级通知");
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void init() {
		super.init();
		ModuleInfoAcitivityFragment fragment = new ModuleInfoAcitivityFragment();
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				// replace drops any fragment already in the container. commitAllowingStateLoss
				// lets the commit go through even after state was saved, at the cost that the
				// change may be lost on restore.
				ft.replace(R.id.home_notify_containt, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}

}
