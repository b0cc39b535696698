/*
 * Reads and writes strings and booleans in one private preferences file, shared by every caller
 * through these static methods. Writes use commit, which saves synchronously before returning, so
 * a value is stored when the call ends but the calling thread waits for it.
 */
package com.drametro.parent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (login, default class, upload switch...), one preferences file.
 */
public class SharedPreferencesUtils {

	private static final String NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/** "" when not saved. */
	public static String getString(Context context, String key) {
		// A saved empty string reads the same as a key that was never saved.
		return sp(context).getString(key, "");
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/** false when not saved. */
	public static boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}
}
