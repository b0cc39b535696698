/*
 * Converts between dp and pixels using the display density, rounding to the nearest whole number
 * by adding 0.5 before truncation. Both conversions go through init, which refreshes the shared
 * screen values on every call.
 */
package com.drametro.parent.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.drametro.parent.application.LSBApplication;

/**
 * dp / px conversion. Each call also records the screen in LSBApplication.map: "screenW", the
 * width in pixels, and "density", the display density in dpi (160 for mdpi, 480 for xxhdpi...).
 */
public class DensityUtil {

	private static float init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		LSBApplication.map.put("screenW", dm.widthPixels);
		LSBApplication.map.put("density", dm.densityDpi);
		return dm.density;
	}

	public static int dip2px(Context context, float dpValue) {
		// Example at density 3.0: 10.3 dp gives 30.9 + 0.5 = 31.4, which truncates to 31 px.
		return (int) (dpValue * init(context) + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		// Example at density 3.0: 100 px gives 33.3 + 0.5 = 33.8, which truncates to 33 dp.
		return (int) (pxValue / init(context) + 0.5f);
	}
}
