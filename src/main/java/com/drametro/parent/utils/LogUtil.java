/*
 * Writes info-level log lines under a fixed tag or the caller class's simple name; String.valueOf
 * turns a null message into the text "null".
 */
package com.drametro.parent.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "LogUtil";

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(Class<?> clazz, String msg) {
		Log.i(clazz.getSimpleName(), String.valueOf(msg));
	}
}
