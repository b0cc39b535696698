package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Umeng social's Yixin callback screen (no registry serves it): Yixin never calls
 * back here, so it closes at once.
 */
public class YXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
