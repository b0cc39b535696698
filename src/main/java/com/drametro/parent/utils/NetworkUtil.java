/*
 * Reads the ConnectivityManager's active network to tell whether a connection is up and which type
 * it is. Both methods count only a network that isConnected, so one still connecting reads as
 * none.
 */
package com.drametro.parent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** The ConnectivityManager type of the network in use (TYPE_WIFI is 1), -1 when there is none. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Example: mobile data gives TYPE_MOBILE, 0; with no connection the result is -1.
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
