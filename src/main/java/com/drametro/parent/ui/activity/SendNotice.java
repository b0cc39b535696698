/*
 * Minimal activity: onCreate only inflates send_notice, and it looks up no views and attaches no
 * listeners.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.drametro.parent.unicom.R;

public class SendNotice extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_notice);
	}
}
