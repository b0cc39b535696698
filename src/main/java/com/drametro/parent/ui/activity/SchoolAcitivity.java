/*
 * Hosts a details screen: the layout supplies a back bar, a title and a frame container, and init
 * fills that container with a SchoolDetailFragment. The back bar is made visible and sends its
 * clicks to this activity's onClick. The class also registers as a radio-group listener, and both
 * handlers have empty bodies.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.SchoolDetailFragment;
import com.drametro.parent.unicom.R;

public class SchoolAcitivity extends BRBaseActivity implements RadioGroup.OnCheckedChangeListener{

	private LinearLayout goback;
	private TextView title;
	private FrameLayout contait;
	@Override
	protected int setView() {
		return R.layout.school_activity;
	}
	
	@Override
	protected void findViews() {
		goback = (LinearLayout)findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		title = (TextView)findViewById(R.id.title);
		title.setText("详情");
		contait = (FrameLayout)findViewById(R.id.school_containt);
	}
	
	@Override
	protected void init() {
		SchoolDetailFragment school_detail_fragment = new SchoolDetailFragment();
		if (school_detail_fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				// replace removes whatever fragment already sits in school_containt, so running
				// init again leaves a single detail fragment instead of stacking copies.
				ft.replace(R.id.school_containt, school_detail_fragment);
				// commitAllowingStateLoss does not throw when the activity state is already saved;
				// the transaction may then be lost on restore.
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}

}
