/*
 * Knowledge detail screen: it shows the back area, a "发送" button and the title "详情", then places a
 * BaskKnowledgeDetailAcitivityFragment in bask_detail_containt. Clicks on the back area and the
 * button reach onClick, which does nothing with them.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.BaskKnowledgeDetailAcitivityFragment;
import com.drametro.parent.unicom.R;

public class BaskKnowledgeDetialActivity extends BRBaseActivity {

	private LinearLayout goback;
	private TextView title;
	private Button add_micro_button;


	@Override
	protected int setView() {
		return R.layout.bask_knowlege_detail_activity;
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
    	goback.setVisibility(View.VISIBLE);
    	goback.setOnClickListener(this);
    	add_micro_button = (Button) findViewById(R.id.add_micro_button);
    	add_micro_button.setVisibility(View.VISIBLE);
    	add_micro_button.setOnClickListener(this);
    	add_micro_button.setText("发送");
    	title = (TextView) findViewById(R.id.title);
    	title.setText("详情");
	}
	
	@Override
	protected void init() {
		super.init();
		BaskKnowledgeDetailAcitivityFragment fragment = new BaskKnowledgeDetailAcitivityFragment();
		if (fragment != null) {
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				// replace rather than add leaves a single fragment in the container.
				// commitAllowingStateLoss avoids an exception when the activity state is already
				// saved.
				ft.replace(R.id.bask_detail_containt, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
	}



}
