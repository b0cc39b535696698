/*
 * Subclasses override the empty hooks instead of onCreate. Because the order is fixed, views
 * fetched in findViews are ready in init, initEvent and loadData. The back key is consumed and
 * sent to goBack, which either hands off to the listener or finishes the screen. The startActivity
 * overloads store a result code in the extra that goBack reads in the screen they open.
 */
package com.drametro.libs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.drametro.libs.i.GoBackListener;

/**
 * The library's screen: onCreate runs preCreate, setContentView(setView()), findViews, init,
 * initEvent and loadData. Going back runs the GoBackListener, else finishes with the result code
 * the opener put in GO_BACK.
 */
public abstract class BRLibsBaseActivity extends FragmentActivity {

	public static final String GO_BACK = "GO_BACK";

	private GoBackListener goBackListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the soft keyboard stays hidden when the screen first
		// shows.
		setHideSoftInput(true);
		preCreate();
		int layout = setView();
		// With 0, no layout is set here, and findViews runs on whatever content the subclass set
		// itself.
		if (layout != 0) {
			setContentView(layout);
		}
		findViews();
		init();
		initEvent();
		loadData();
	}

	protected void preCreate() {
	}

	/** The layout of the screen, 0 for none. */
	protected int setView() {
		return 0;
	}

	protected void findViews() {
	}

	protected void init() {
	}

	protected void initEvent() {
	}

	protected void loadData() {
	}

	public void setGoBackListener(GoBackListener goBackListener) {
		this.goBackListener = goBackListener;
	}

	protected void goBack() {
		// A listener takes over completely: no result is set and the screen stays open.
		if (goBackListener != null) {
			goBackListener.goBack();
			return;
		}
		// Without the extra, no result is set and the opener sees the default RESULT_CANCELED.
		// After startActivity(intent, RESULT_OK), going back returns RESULT_OK.
		if (getIntent().hasExtra(GO_BACK)) {
			setResult(getIntent().getIntExtra(GO_BACK, RESULT_CANCELED));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not also finish the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Opens the screen; goBack is the result code it returns when the user goes back. */
	public void startActivity(Intent intent, int goBack) {
		intent.putExtra(GO_BACK, goBack);
		startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode, int goBack) {
		intent.putExtra(GO_BACK, goBack);
		startActivityForResult(intent, requestCode);
	}

	/** Whether the soft keyboard stays hidden when the screen opens. */
	public void setHideSoftInput(boolean hide) {
		getWindow().setSoftInputMode(hide ? WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				: WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
	}
}
