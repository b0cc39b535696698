/*
 * Serves decoded local images from a memory cache sized at one eighth of the heap limit. Images
 * not in the cache are decoded one at a time on a single background thread, and the result is
 * delivered on the main thread through a Handler. display builds on loadNativeImage: it tags the
 * ImageView with the path so that a late result for a view now showing another path is dropped.
 * One instance is created on first use and shared.
 */
package com.drametro.parent.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from local files off the main thread and keeps them in a memory cache.
 */
public class NativeImageLoader {

	public interface NativeImageCallBack {
		/** On the main thread; bitmap is null when the file is no image. */
		public void onImageLoader(Bitmap bitmap, String path);
	}

	private static NativeImageLoader instance;

	/**
	 * Entries are weighed by getByteCount, so the limit is a byte budget: a 256 MB heap limit
	 * gives a 32 MB cache.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * A single thread decodes requests one after another, in the order they arrive.
	 */
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized NativeImageLoader getInstance() {
		if (instance == null) {
			instance = new NativeImageLoader();
		}
		return instance;
	}

	/** The cached picture; else null now, and the callback gets it once decoded. */
	public Bitmap loadNativeImage(final String path, final NativeImageCallBack callBack) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null) {
			pool.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap decoded = BitmapUtil.getCompressBitmap(path);
					// A failed decode is not cached, so the next request for that file tries
					// again.
					if (decoded != null) {
						cache.put(path, decoded);
					}
					// The callback is posted even when decoded is null, always on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onImageLoader(decoded, path);
						}
					});
				}
			});
		}
		return bitmap;
	}

	/** Shows the picture in the view: now if cached, else once decoded, if the view still shows that path. */
	public void display(final ImageView image, String path) {
		// The tag is set before loading, so the callback compares against the most recent request
		// for this view.
		image.setTag(path);
		// If the image is not cached, loadNativeImage returns null, which clears the old picture
		// until the decode arrives.
		image.setImageBitmap(loadNativeImage(path, new NativeImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				if (bitmap != null && path.equals(image.getTag())) {
					image.setImageBitmap(bitmap);
				}
			}
		}));
	}
}
