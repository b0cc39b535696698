/*
 * Receives broadcasts, but its onReceive body is empty, so a delivered broadcast causes no action.
 */
package com.drametro.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ImageUploadBrodCast extends BroadcastReceiver {
@Override
public void onReceive(Context context, Intent intent) {
}
}
