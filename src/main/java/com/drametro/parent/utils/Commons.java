/*
 * An instance wrapper over SharedPreferencesUtils: each method passes its context and key straight
 * through, so values go to the same preferences file as the rest of the app. The constructor keeps
 * nothing, so every call needs its own context.
 */
package com.drametro.parent.utils;

import android.content.Context;

/**
 * The preferences access LocalVariable uses, kept in the app's one settings file.
 */
public class Commons {

	public Commons(Context context) {
	}

	public void saveStrSP(Context context, String key, String value) {
		SharedPreferencesUtils.saveString(context, key, value);
	}

	/**
	 * Returns "" for a key that was never saved.
	 */
	public String getStrSP(Context context, String key) {
		return SharedPreferencesUtils.getString(context, key);
	}

	public void saveBoolSP(Context context, String key, boolean value) {
		SharedPreferencesUtils.saveBoolean(context, key, value);
	}

	/**
	 * Returns false for a key that was never saved.
	 */
	public boolean getBoolSP(Context context, String key) {
		return SharedPreferencesUtils.getBoolean(context, key);
	}
}
