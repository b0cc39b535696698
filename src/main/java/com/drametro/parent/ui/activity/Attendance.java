/*
 * Empty activity that only runs the default onCreate and sets no layout.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class Attendance extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
