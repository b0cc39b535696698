/*
 * Decodes an image file in two passes: first only its size, then the pixels at a power-of-two
 * sample size that brings the longer side down to at most MAX_SIDE.
 */
package com.drametro.parent.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/** Longest side, in pixels, a decoded photo is brought down to (by powers of two). */
	private static final int MAX_SIDE = 1280;

	/** The picture file decoded at a size fit for the screen and upload, null if it is no image. */
	public static Bitmap getCompressBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no bitmap is returned; only outWidth and outHeight are
		// filled.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: 4000x3000 gives 4000 at sample 1 and 2000 at sample 2, both over 1280, then
		// 1000 at sample 4, so it decodes at 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
