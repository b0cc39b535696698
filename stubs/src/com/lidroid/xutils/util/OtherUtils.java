// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: where the disk
// cache goes.
package com.lidroid.xutils.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OtherUtils {

	private OtherUtils() {
	}

	/** The path of dirName in the external cache directory when storage is mounted, else in the internal one. */
	public static String getDiskCacheDir(Context context, String dirName) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
		return new File(dir != null ? dir : context.getCacheDir(), dirName).getAbsolutePath();
	}
}
