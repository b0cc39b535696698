/*
 * Bare activity: onCreate only calls the superclass and sets no layout.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class SendHomeWork extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
