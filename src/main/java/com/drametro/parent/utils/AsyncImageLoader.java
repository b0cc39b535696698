/*
 * Loads bitmaps for image views from three tiers: an in-memory map of soft references keyed by
 * URL, a JPEG file on disk named after the URL's last path segment, and an HTTP download on a
 * fixed pool of five threads. middleLoadDrawable returns a bitmap at once on a memory or disk hit;
 * otherwise it queues a download and returns null. The worker then decodes the bytes, downsampling
 * payloads over 50 KB, puts the result in the map, saves it to disk on a new thread, and posts it
 * to the handler, which calls the ImageCallback carried in the message. getImageView and
 * getImageViewItem wrap this and show a placeholder meanwhile.
 */
package com.drametro.parent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.drametro.parent.unicom.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * @ClassName: AsyncImageLoader
 * @Description: 图片异步加载
 */
public class AsyncImageLoader {

	/**
	 * Used when external storage is mounted. The file name is appended directly, so the path must
	 * end with a separator.
	 */
	public static final String imageCachePath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/itcast/";
	/**
	 * Used when avaiableSdcard() is false, both for saving and for reading back, so the two
	 * methods must agree on the storage state.
	 */
	public static final String imageCachePath_data = Environment
			.getDownloadCacheDirectory().getAbsolutePath() + "/itcast/";

	// Written by the pool's threads while the UI thread reads it.
	public Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	// 线程池
	public ExecutorService pool = Executors.newFixedThreadPool(5);

	/**
	 * True even when the soft reference has been cleared, so it does not prove a bitmap is still
	 * available.
	 */
	public boolean iscontainImage(String key) {
		return imageCache.containsKey(key);
	}

	/**
	 * Returns the body bytes only for status 200. Any exception, such as a bad URL, a timeout or
	 * an error status thrown by getInputStream, is swallowed and yields null, which
	 * getMiddleBitmapFromURL treats as a failed download.
	 */
	public byte[] getImageFromURL(String serverPath) {

		byte[] data = null;
		URL url = null;
		HttpURLConnection mConnection = null;
		InputStream mInputStream = null;
		try {
			url = new URL(serverPath);
			mConnection = (HttpURLConnection) url.openConnection();
			mConnection.setDoInput(true);
			mConnection.setRequestMethod("GET");
			mConnection.setConnectTimeout(30000);

			mInputStream = mConnection.getInputStream();
			if (mConnection.getResponseCode() == 200) {
				data = readInputStream(mInputStream);
				Log.i("test", "getContentLength------"
						+ mConnection.getContentLength());
			}

		} catch (Exception e) {
		} finally {
			if (mInputStream != null) {
				try {
					mInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return data;
	}

	/**
	 * Copies the stream into memory in 1 KB chunks. It closes the passed stream in finally, so the
	 * caller's own close is redundant. A read error returns null, but a failure while closing
	 * still escapes as IOException.
	 */
	public byte[] readInputStream(InputStream is) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int length = -1;
		byte[] buffer = new byte[1024];
		byte[] data = null;
		try {

			while ((length = is.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			baos.flush();
			data = baos.toByteArray();
			return data;
		} catch (Exception ex) {
			return data;
		} finally {
			is.close();
			baos.close();
		}

	}

	/**
	 * Interrupts running downloads and recycles every bitmap still reachable, then empties the
	 * map. The pool cannot be restarted, so afterwards middleLoadDrawable only serves disk hits
	 * and returns null on a miss.
	 */
	public void recycleImageLoader() {

		pool.shutdownNow();
		Log.i("loader", "clear_small_ImageMap begin");
		Set<Entry<String, SoftReference<Bitmap>>> entrySet = imageCache
				.entrySet();
		Iterator<Entry<String, SoftReference<Bitmap>>> iter = entrySet
				.iterator();
		while (iter.hasNext()) {
			Entry<String, SoftReference<Bitmap>> entry = iter.next();
			SoftReference<Bitmap> softvalue = entry.getValue();
			Bitmap value = softvalue.get();
			if (value != null) {
				if (!value.isRecycled()) {
					value.recycle();
				}
			}
		}
		imageCache.clear();
		System.gc();
		Log.i("loader", "clear_small_ImageMap end");
	}

	/**
	 * Payload size picks the decode path. A 120 KB payload goes through compressBitmap, while a 30
	 * KB payload is decoded at full size.
	 */
	public Bitmap getMiddleBitmapFromURL(String serverPath, Context context) {

		byte[] imageByte = getImageFromURL(serverPath.trim());
		Bitmap bitmap = null;
		if (imageByte != null) {

			if (imageByte.length > 1024 * 50) {
				bitmap = compressBitmap(imageByte);

			} else {
				Log.i("loader", " un compress");
				try {
					bitmap = BitmapFactory.decodeByteArray(imageByte, 0,
							imageByte.length);
				} catch (OutOfMemoryError e) {
					Log.i("loader", e.getMessage());
				}
			}
			// savePic ignores a null bitmap, so a failed decode leaves nothing on disk.
			savePic(bitmap, serverPath);
		} else {
			// When the download fails, the placeholder is shown but not saved to disk, so a later
			// lookup downloads again.
			bitmap = BitmapFactory.decodeStream(context.getResources()
					.openRawResource(R.drawable.home_item_pic_bg));

		}

		return bitmap;
	}

	/**
	 * The first decode only reads the dimensions and returns null. Only the second decode produces
	 * pixels.
	 */
	private Bitmap compressBitmap(byte[] imageByte) {
		Log.i("loader", "compress");
		int options = 1;
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inJustDecodeBounds = true;
		
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0,
				imageByte.length, mOptions);
		mOptions.inJustDecodeBounds = false;
		
		Log.v("loader", "imageByte.length" + imageByte.length);
		// Integer division by 51200 gives the sample size. For example, 122880 bytes gives 2,
		// halving width and height, and 60 KB gives 1.
		options = imageByte.length / (1024 * 50);
		Log.v("loader", "options.inSampleSize" + options);
		// getMiddleBitmapFromURL only calls this for payloads over 51200 bytes, so options is at
		// least 1 there. The guard keeps a smaller array from setting a sample size of 0.
		options = (options <= 0) ? 1 : options;
		Log.v("loader", "options.inSampleSize" + options);

		mOptions.inSampleSize = options;
		try {

			// On OutOfMemoryError the bitmap stays null from the bounds-only decode.
			bitmap = BitmapFactory.decodeByteArray(imageByte, 0,imageByte.length, mOptions);

		} catch (OutOfMemoryError e) {
			Log.v("loader", e.getMessage());
		}
		return bitmap;
	}

	// 将图片下載到SD卡缓存起来
	private void savePic(final Bitmap bitmap, final String imageUrl) {
		// Each save runs on its own new thread. The inner Thread object serves only as the
		// Runnable. The target directory follows the storage state at save time.
		if (bitmap == null || imageUrl == null || "".equals(imageUrl)) {
			return;
		}
		if (avaiableSdcard()) {
			new Thread(new Thread() {
				@Override
				public void run() {

					savePicToSdcard(imageCachePath, bitmap, imageUrl);

				}
			}).start();
		} else {
			new Thread(new Thread() {
				@Override
				public void run() {

					savePicToSdcard(imageCachePath_data, bitmap, imageUrl);
				}
			}).start();
		}
	}

	// 从SD卡获取图片转换成Bitmap--low
	private Bitmap getPic_Draw_ByPath(String path, String imageUrl) {

		Bitmap mBitmap = null;

		// The cache key on disk is the text after the last "/", so ".../img/b.jpg" maps to path +
		// "b.jpg". URLs sharing that last segment share one file.
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		String picFile = path + fileName;

		// A missing file, a decode error or OutOfMemoryError all give null, which
		// middleLoadDrawable treats as a disk miss.
		try {
			mBitmap = BitmapFactory.decodeFile(picFile);
		} catch (OutOfMemoryError e) {

		} catch (Exception e) {
		}

		return mBitmap;

	}

	// 将图片保存在SD卡------low
	private void savePicToSdcard(String saveRoot, Bitmap bitmap, String picName) {

		String fileName = picName.substring(picName.lastIndexOf("/") + 1);

		File file = new File(saveRoot + fileName);
		// An existing file is never overwritten, so the first saved copy stays.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
				FileOutputStream outputStream = new FileOutputStream(file);
				// The copy is re-encoded as JPEG at quality 50, so reading it back from disk gives
				// a lossy version of the downloaded image.
				bitmap.compress(CompressFormat.JPEG, 50, outputStream);
				outputStream.close();

			} catch (Exception e) {

			}
		}

	}

	// 判断是否有SD卡------low
	public boolean avaiableSdcard() {
		// Only the MEDIA_MOUNTED state counts. A read-only or absent card selects the
		// imageCachePath_data directory.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * The lookup order is memory, then the disk directory for the current storage state, then the
	 * network. Only the network path is asynchronous, and its result reaches the caller solely
	 * through callback.
	 */
	public Bitmap middleLoadDrawable(final Context context,
			final String imageUrl, final ImageCallback callback, boolean bigger) {

		// A cleared soft reference falls through to the disk lookup, which puts a fresh reference
		// back in the map.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap drawable = softReference.get();
			if (drawable != null) {
				Log.i("loader", "get bitmap from memory");

				return drawable;
			}
		}
		if (avaiableSdcard()) {
			Bitmap bitmap = getPic_Draw_ByPath(imageCachePath, imageUrl);
			if (bitmap != null) {

				Log.i("loader", "get bitmap from disk");
				try {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));

				} catch (OutOfMemoryError e) {
					Log.i("loader", e.getMessage());
				}

				return bitmap;

			}
		} else {
			Bitmap bitmap = getPic_Draw_ByPath(imageCachePath_data, imageUrl);
			if (bitmap != null) {

				Log.i("loader", "get bitmap from disk");
				try {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));

				} catch (OutOfMemoryError e) {
					Log.i("loader", e.getMessage());
				}

				return bitmap;
			}
		}

		// After recycleImageLoader nothing is queued, and the caller just gets null.
		if (!pool.isShutdown()) {
			Runnable run = new Runnable() {

				@Override
				public void run() {

					Log.i("loader", "get bitmap from net");
					// On a failed download this returns the placeholder resource, and that
					// placeholder is cached in memory under the URL. Later lookups then return it
					// without retrying until the map is cleared.
					final Bitmap drawable = getMiddleBitmapFromURL(imageUrl,
							context);
					try {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(
								drawable));
					} catch (OutOfMemoryError e) {

						Log.i("loader", e.getMessage());
					}

					// The bitmap travels in obj, with what set to 0. The URL and callback go in
					// the Bundle, which is why ImageCallback extends Serializable.
					Message message = handler.obtainMessage(0, drawable);
					message.getData().putString("imageUrl", imageUrl);
					message.getData().putSerializable("callback", callback);

					handler.sendMessage(message);

				}
			};
			pool.execute(run);
		}

		return null;

	}

	// 外部调用的
	public void getImageViewItem(Context context,
			final String url, final ImageView cacheImage,
			final View listView) {

		// An empty URL skips loading and shows the "no picture" image.
		if (!"".equals(url)) {
			Bitmap cacheBitmap = middleLoadDrawable(context, url,
					new ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {

							// The view is found by its tag inside listView, so the caller must tag
							// the row's ImageView with the URL. A recycled row now tagged with a
							// different URL is left alone.
							ImageView cacheImageView = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageDrawable != null && cacheImageView != null) {
								cacheImageView.setImageBitmap(imageDrawable);
							}
						}
					}, false);
			if (cacheBitmap != null) {
				cacheImage.setImageBitmap(cacheBitmap);
			} else {
				// A placeholder is shown while the download is pending. The callback replaces it
				// later.
				cacheImage
						.setImageResource(R.drawable.friends_sends_pictures_no);
			}
		} else {
			cacheImage.setImageResource(R.drawable.friends_sends_pictures_no);
		}

	}

	/**
	 * Unlike getImageViewItem, the callback writes straight into cacheImage without a tag check.
	 */
	public void getImageView(Context context,
			final String url, final ImageView cacheImage) {

		if (!"".equals(url)) {
			Bitmap cacheBitmap = middleLoadDrawable(context, url,
					new ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							if (imageDrawable != null && cacheImage != null) {
								cacheImage.setImageBitmap(imageDrawable);
							}
						}
					}, false);
			if (cacheBitmap != null) {
				cacheImage.setImageBitmap(cacheBitmap);
			} else {
				cacheImage
						.setImageResource(R.drawable.friends_sends_pictures_no);
			}
		} else {
			cacheImage.setImageResource(R.drawable.friends_sends_pictures_no);
		}

	}

	/**
	 * 对外界开放的回调接口
	 */
	public interface ImageCallback extends Serializable {
		// 注意 此方法是用来设置目标对象的图像资源
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	// 创建Handler对象
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Runs on the looper of the thread that created this loader. The bitmap in msg.obj can
			// be null when decoding failed, which both callbacks check.
			String urlString = msg.getData().getString("imageUrl");
			ImageCallback callback = (ImageCallback) msg.getData()
					.getSerializable("callback");
			// 调用回调对象的方法
			callback.imageLoaded((Bitmap) msg.obj, urlString);
		}
	};
}
