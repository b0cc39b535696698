/*
 * Shows a two-button AlertDialog at once and sends each button to the matching
 * ConfirmDialogListener method, passing the dialog and the which-button code through unchanged.
 */
package com.drametro.parent.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A yes / no question.
 */
public class MessageBox {

	public interface ConfirmDialogListener {
		public void onOK(DialogInterface dialog, int which);

		public void onCancel(DialogInterface dialog, int which);
	}

	public static void showConfirmDialog(Context context, String title, String msg, final ConfirmDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title is skipped, so the dialog shows only the message with no title
		// bar.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onOK(dialog, which);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel(dialog, which);
			}
		});
		builder.show();
	}
}
