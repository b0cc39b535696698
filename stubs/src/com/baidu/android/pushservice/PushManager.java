package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu push (no registry serves it): there is no push server on this machine, so
 * starting the push work only logs it.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "push not available, api key " + apiKey);
	}
}
