/*
 * A bare Activity that runs only the default onCreate and sets no content view.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class DianPing extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
