/*
 * Baby detail screen: it shows the back area and the title "详情", then places a BabyDetailFragment
 * in home_detail_content. The activity's own click, checked-change, event and data hooks do
 * nothing.
 */
package com.drametro.parent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.BabyDetailFragment;
import com.drametro.parent.unicom.R;

/**宝宝详情主页
 */
public class BabyDetailActivity extends BRBaseActivity implements RadioGroup.OnCheckedChangeListener{
	
	private LinearLayout goback;
	private TextView title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setView() {
		return R.layout.baby_detail;
	}

	@Override
	protected void findViews() {
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
    	goback.setVisibility(View.VISIBLE);
    	goback.setOnClickListener(this);
    	title = (TextView) findViewById(R.id.title);
    	title.setText("详情");
	}

	@Override
	protected void initEvent() {
	}
	
	@Override
	protected void init() {
		// commitAllowingStateLoss runs the replace even after the activity state has been saved,
		// instead of throwing; such a commit can be lost when the activity is restored.
		BabyDetailFragment home_detail_fragment = new BabyDetailFragment();
		if (home_detail_fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				ft.replace(R.id.home_detail_content, home_detail_fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}



}
