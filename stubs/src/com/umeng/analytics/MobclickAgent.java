package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng analytics' MobclickAgent (no registry serves it): records nothing remote;
 * a reported error goes to the log.
 */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void setCatchUncaughtExceptions(boolean catchExceptions) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void reportError(Context context, String error) {
		Log.e("MobclickAgent", String.valueOf(error));
	}
}
