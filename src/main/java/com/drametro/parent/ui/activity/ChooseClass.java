/*
 * Lists the classes from the stored login info and returns the one tapped to the caller. init
 * builds the class array and hands it to ChooseClassAdapter. The item listener reads the same
 * array by position, packs the class name and id into a result intent, marks two tabs for refresh
 * and finishes. The back row finishes without a result.
 */
package com.drametro.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.adapter.ChooseClassAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;

public class ChooseClass extends BRBaseActivity {
	private LinearLayout goBack;
	private ListView choose_list;
	private Context mContext;
	private ChooseClassAdapter chooseClassAdapter;
	/**
	 * Shared by the adapter and the click listener. After init it is never null, though it may be
	 * empty.
	 */
	private LoginInfo.LoginResul.SchoolInfo.ClassInfo[] classInfo;
	private TextView title;

	@Override
	protected int setView() {
		return R.layout.choose;
	}

	@Override
	protected void findViews() {
		super.findViews();
		goBack = (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		choose_list = (ListView) findViewById(R.id.choose_list);

		title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		title.setText("班级");
	}

	@Override
	protected void init() {
		super.init();
		mContext = this;
		LoginInfo loginInfo = ((LSBApplication) getApplication())
				.getLoginInfo();
		// Adapter positions map one-to-one onto this array, which is why the click handler indexes
		// it by position. Without login info or a class there is nothing to list.
		classInfo = loginInfo == null || loginInfo.result == null || loginInfo.result.school_info.class_info == null
				? new LoginInfo.LoginResul.SchoolInfo.ClassInfo[0] : loginInfo.result.school_info.class_info;
		// The adapter gets the same array the listener indexes, so a row's position is also its
		// index here.
		chooseClassAdapter = new ChooseClassAdapter(mContext, classInfo);
		choose_list.setAdapter(chooseClassAdapter);
		choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Tapping the third row (position 2) sends classInfo[2]'s name under "name" and
				// its id under "id".
				String name = classInfo[position].getClass_name();
				bundle.putString("name", name);
				bundle.putString("id", classInfo[position].getClass_id());
				intent.putExtras(bundle);
				// The home and baby tabs show the chosen class when next shown.
				LSBApplication.isHomeFragmentNeedRefresh = true;
				LSBApplication.isBabyFragmentNeedRefresh = true;
				// The result code is 1, not Activity.RESULT_OK (-1), so the caller's
				// onActivityResult must test for 1.
				setResult(1, intent);
				finish();
			}

		});
	}

	@Override
	protected void loadData() {
		super.loadData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing without setResult gives the caller RESULT_CANCELED and no data.
		case R.id.goBackLinear:
			finish();
			break;

		default:
			break;
		}
	}
}
