/*
 * Registers every screen with LSBApplication before the library's onCreate runs and marks it as
 * current on each resume. On layouts that have the back row, a click calls the subclass's onClick
 * before goBack.
 */
package com.drametro.parent.ui.base;

import android.os.Bundle;
import android.view.View;

import com.drametro.libs.ui.BRLibsBaseActivity;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.unicom.R;

/**
 * The app's screen: tracked by LSBApplication (closed together on logout), its current activity
 * while resumed, and the title bar's back row goes back like the back key.
 */
public abstract class BRBaseActivity extends BRLibsBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LSBApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// Looked up after super.onCreate; a layout without goBackLinear gets no back handler.
		View back = findViewById(R.id.goBackLinear);
		if (back != null) {
			// The screen's own onClick runs first; unless it closed the screen, the back follows.
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BRBaseActivity.this.onClick(v);
					if (!isFinishing()) {
						goBack();
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LSBApplication.getInstance().setCurrentActivity(this);
	}
}
