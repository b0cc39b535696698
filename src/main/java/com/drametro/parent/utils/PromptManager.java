/*
 * Keeps at most one progress dialog in a static field: showing a new one first dismisses the old
 * one, and every close clears the field. The failure prompts close that dialog before showing
 * their toast, so a screen that showed progress needs no separate close on its error path.
 */
package com.drametro.parent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The one progress dialog of the app, toasts, and the prompts for failed requests (which also
 * close the progress dialog).
 */
public class PromptManager {

	private static ProgressDialog dialog;

	public static void showProgressDialog(Context context, String msg) {
		closeProgressDialog();
		// The dialog belongs to the given context, which must be an Activity for it to show.
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even when the dialog is no longer showing, so a dialog the user has
		// already dismissed is not kept.
		dialog = null;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** The server could not be reached or answered nonsense. */
	public static void showErrorMessage(Context context) {
		closeProgressDialog();
		showToast(context, "网络连接失败，请稍后重试！");
	}

	/** The content could not be loaded. */
	public static void showContentFailed(Context context) {
		closeProgressDialog();
		showToast(context, "获取内容失败，请稍后重试！");
	}
}
