/*
 * Logs out in a fixed order: it clears the auto-login flag so the next start shows login, finishes
 * the app's tracked activities, then starts LoginAct.
 */
package com.drametro.parent.utils;

import android.content.Context;
import android.content.Intent;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.ui.activity.LoginAct;

/**
 * Logs out: the saved login no longer signs in by itself, the open screens close and the login
 * screen opens.
 */
public class ExitTool {

	public void exit(Context context) {
		SharedPreferencesUtils.saveBoolean(context, "HAS_LOGIN_SUCCEED", false);
		LSBApplication.getInstance().finshActivity();
		Intent intent = new Intent(context, LoginAct.class);
		// NEW_TASK lets a non-activity context start the screen; CLEAR_TOP drops anything above an
		// existing LoginAct.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
