/*
 * Measures and empties the app's storage by walking folders recursively. getFileSize sums exactly
 * the three folders that cleanInternalCache, cleanExternalCache and cleanFiles empty. Databases
 * are removed through Context.deleteDatabase instead of file deletion.
 */
package com.drametro.parent.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's cache: its size and cleaning it.
 */
public class DataCleanManager {

	public static void cleanInternalCache(Context context) {
		deleteFiles(context.getCacheDir());
	}

	public static void cleanExternalCache(Context context) {
		// getExternalCacheDir returns null when external storage is unavailable; deleteFiles then
		// does nothing.
		deleteFiles(context.getExternalCacheDir());
	}

	public static void cleanFiles(Context context) {
		deleteFiles(context.getFilesDir());
	}

	public static void cleanDatabases(Context context) {
		// Deletes every database listed for this app.
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	public static void cleanCustomCache(String path) {
		deleteFiles(new File(path));
	}

	/** The size of what cleanInternalCache, cleanExternalCache and cleanFiles remove, e.g. "0k", "1.50M". */
	public static String getFileSize(Context context) {
		long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir()) + sizeOf(context.getFilesDir());
		// Sizes under 1 MB use integer division: 500000 bytes give "488k".
		if (size < 1024 * 1024) {
			return size / 1024 + "k";
		}
		// Example: 1572864 bytes give 1.5 MB, formatted as "1.50M".
		return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0) + "M";
	}

	private static long sizeOf(File file) {
		// A null or missing folder, such as an unavailable external cache, counts as zero.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += sizeOf(child);
		}
		return size;
	}

	/** Deletes what the folder holds, keeping the folder. */
	private static void deleteFiles(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File child : dir.listFiles()) {
			// Children are emptied before they are deleted, because File.delete fails on a
			// non-empty folder. The top folder itself is never deleted.
			deleteFiles(child);
			child.delete();
		}
	}
}
