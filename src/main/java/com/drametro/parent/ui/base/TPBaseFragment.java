/*
 * Gives subclasses empty hooks to override, and two start helpers that add the library's GO_BACK
 * extra to the intent. findViewById here searches rootView, so it only works from findViews
 * onward.
 */
package com.drametro.parent.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.libs.ui.BRLibsBaseActivity;

/**
 * The app's fragment: preCreate runs in onCreate; setView() is inflated as rootView unless a
 * subclass makes its own view; once the view exists findViews, init, initEvent and loadData run.
 */
public abstract class TPBaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set from getView() in onActivityCreated; it is null before then, and stays null when setView
	 * returns 0.
	 */
	protected View rootView;
	/**
	 * Not assigned by this class.
	 */
	protected TextView titleMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layout = setView();
		// A layout of 0 gives no view, so getView returns null in onActivityCreated.
		return layout != 0 ? inflater.inflate(layout, container, false) : null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = getView();
		findViews();
		init();
		initEvent();
		// loadData runs last, after the views are found and the events are wired.
		loadData();
	}

	public void preCreate() {
	}

	/** The fragment's layout, 0 for none. */
	public int setView() {
		return 0;
	}

	public void findViews() {
	}

	public void init() {
	}

	public void initEvent() {
	}

	public void loadData() {
	}

	@Override
	public void onClick(View v) {
	}

	public View findViewById(int id) {
		// Needs rootView, so it can only be used once onActivityCreated has set it.
		return rootView.findViewById(id);
	}

	/** Opens the screen; goBack is the result code it returns when the user goes back. */
	public void startActivity(Intent intent, int goBack) {
		// The extra is written into the caller's own intent.
		intent.putExtra(BRLibsBaseActivity.GO_BACK, goBack);
		startActivity(intent);
	}

	/** The result comes back to this fragment's onActivityResult. */
	public void startActivityForResult(Intent intent, int requestCode, int goBack) {
		intent.putExtra(BRLibsBaseActivity.GO_BACK, goBack);
		startActivityForResult(intent, requestCode);
	}
}
