/*
 * Shows a grid of image paths passed in the "data" extra through ChildAdapter, which also receives
 * the confirm button. onResume builds a fresh adapter each time the screen is shown and sets the
 * button text from the diary or normal picture-status helper, depending on the isFromDiary flag.
 * Confirming closes the screen. Only a non-diary launch with isNeedFinish set to false first opens
 * PhotoUploadActivity.
 */
package com.drametro.parent.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.adapter.ChildAdapter;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.RestoreDiaryPictureStatusUtil;
import com.drametro.parent.utils.RestorePictureStatusUtil;

import java.util.List;

public class ShowImageActivity extends BRBaseActivity {

	private GridView mGridView;
	private Button confirmButton;

	private ChildAdapter adapter;
	private List<String> list;
	private LinearLayout goBack;

	/**
	 * isNeedFinish is true by default, so callers must pass false to send confirm on to the upload
	 * screen.
	 */
	private boolean isFromDiary, isNeedFinish;// 是否来自日记; 确认后是否直接关闭

	private TextView title;

	@Override
	protected int setView() {
		return R.layout.show_image_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		mGridView = (GridView) findViewById(R.id.child_grid);
		confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		goBack = (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void init() {
		super.init();
		isFromDiary = getIntent().getBooleanExtra("isFromDiary", false);
		isNeedFinish = getIntent().getBooleanExtra("isNeedFinish", true);
		// This is null if the intent has no "data" extra, and it is handed to ChildAdapter
		// unchanged.
		list = getIntent().getStringArrayListExtra("data");
		adapter = new ChildAdapter(ShowImageActivity.this, list, mGridView, confirmButton, isFromDiary);
		mGridView.setAdapter(adapter);
		Log.e("title", "***" + getIntent().getStringExtra("title"));
		title.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFromDiary) {
			// The text comes from shared selection-state helpers, so changes made on other screens
			// show up after returning here.
			confirmButton.setText(RestoreDiaryPictureStatusUtil.getConfirmText());
		} else {
			confirmButton.setText(RestorePictureStatusUtil.getConfirmText());
		}

		// This replaces the adapter built in init, so the grid is redrawn with the current
		// selection state on every resume.
		adapter = new ChildAdapter(ShowImageActivity.this, list, mGridView, confirmButton, isFromDiary);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmButton:
			// A diary launch always just finishes and ignores isNeedFinish.
			if (isFromDiary) {
				finish();
			} else {
				if (isNeedFinish) {
					finish();
				} else {
					Intent intent = new Intent(this, PhotoUploadActivity.class);
					startActivity(intent, -1);
					finish();
				}
			}
			break;
		case R.id.goBackLinear:
			finish();
			break;
		}
	}
}
