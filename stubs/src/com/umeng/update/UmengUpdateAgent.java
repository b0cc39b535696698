package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update check (no registry serves it): there is no update server, so every
 * check answers that no newer version exists (status 1). The answer comes on the main thread
 * after the caller's current step, so a listener set right after the call hears it.
 */
public class UmengUpdateAgent {

	static final int NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	/**
	 * Only called for a newer version, which the stand-in never has.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}

	private static void check() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, new UpdateResponse());
				}
			}
		});
	}
}
