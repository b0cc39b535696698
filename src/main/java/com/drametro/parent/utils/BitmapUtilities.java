/*
 * Returns an upload photo through BitmapUtil's downsampling, so uploaded and displayed photos are
 * decoded the same way.
 */
package com.drametro.parent.utils;

import android.graphics.Bitmap;

public class BitmapUtilities {

	/** The photo as it is uploaded. */
	public static Bitmap GetUploadImage(String path) {
		return BitmapUtil.getCompressBitmap(path);
	}
}
