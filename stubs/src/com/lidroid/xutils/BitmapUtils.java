// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: shows images from
// URLs in ImageViews, handing the loading and caching on to universal-image-loader. The shared
// loader is set up on first use with the cache and pool settings of the BitmapUtils using it.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class BitmapUtils {

	private final Context context;
	private final String diskCachePath;
	private final int memoryCacheSize;
	private final int diskCacheSize;
	private int connectTimeout = BaseImageDownloader.DEFAULT_HTTP_CONNECT_TIMEOUT;
	private int threadPoolSize = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE;
	private final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true);

	public BitmapUtils(Context context) {
		this(context, null, 0, 0);
	}

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		this.context = context;
		this.diskCachePath = diskCachePath;
		this.memoryCacheSize = memoryCacheSize;
		this.diskCacheSize = diskCacheSize;
	}

	public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
		options.showImageOnLoading(drawable);
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(Bitmap bitmap) {
		return configDefaultLoadingImage(new BitmapDrawable(context.getResources(), bitmap));
	}

	/** Shown when loading fails, and for an empty URL. */
	public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
		options.showImageOnFail(drawable).showImageForEmptyUri(drawable);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(Bitmap bitmap) {
		return configDefaultLoadFailedImage(new BitmapDrawable(context.getResources(), bitmap));
	}

	public BitmapUtils configDefaultConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public BitmapUtils configThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		options.cacheOnDisc(enabled);
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		options.cacheInMemory(enabled);
		return this;
	}

	/** uri: a URL, or a local file's path. */
	public void display(ImageView container, String uri) {
		loader().displayImage(uri != null && uri.startsWith("/") ? "file://" + uri : uri, container, options.build());
	}

	/** The shared loader, set up on first use. */
	public ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			Context app = context.getApplicationContext();
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(app)
					.threadPoolSize(threadPoolSize)
					.imageDownloader(new BaseImageDownloader(app, connectTimeout, BaseImageDownloader.DEFAULT_HTTP_READ_TIMEOUT));
			if (memoryCacheSize > 0) {
				config.memoryCacheSize(memoryCacheSize);
			}
			if (diskCachePath != null) {
				config.discCache(new TotalSizeLimitedDiscCache(new File(diskCachePath), diskCacheSize));
			}
			loader.init(config.build());
		}
		return loader;
	}
}
