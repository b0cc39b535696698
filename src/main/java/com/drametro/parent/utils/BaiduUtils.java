/*
 * Reads one string from the application's manifest meta-data through the PackageManager.
 */
package com.drametro.parent.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BaiduUtils {

	/** A meta-data value of the manifest's application, null when absent. */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none; a missing key also gives null.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			// Looks up the app's own package, so this path is not expected in practice.
			return null;
		}
	}
}
