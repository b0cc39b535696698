/*
 * Builds one shared xUtils BitmapUtils on first use, with a disk cache, placeholder images, a
 * timeout and a pool size. Two display helpers rewrite a URI through ThumborUtil and load the
 * result into an ImageView, swallowing exceptions.
 */
package com.drametro.parent.utils;

import android.content.Context;
import android.widget.ImageView;

import com.drametro.parent.unicom.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.OtherUtils;

public class BitmapCommonUtil {

	/**
	 * Created once by the first getBitmapUtils call. Later calls reuse it, whatever context they
	 * pass.
	 */
	public static BitmapUtils bitmapUtils = null;
	
	public static String dirName = "xBitmapCache";
	
	public static int memoryCacheSize = 1024 * 1024;
	
	public static String diskCachePath = null;
	
	public static int diskCacheSize = 1024 * 1024 * 1024;
	
	public static int DEFAULT_THUMB_MIDDLE_WIDTH = 250;
	public static int DEFAULT_THUMB_MIDDLE_HEIGHT = 250;
	
	public static int DEFAULT_THUMB_LITTLE_WIDTH = 50;
	public static int DEFAULT_THUMB_LITTLE_HEIGHT = 50;
	
	public static int DEFAULT_THUMB_BIG_WIDTH = 250;
	public static int DEFAULT_THUMB_BIG_HEIGHT = 250;
	
	public static BitmapUtils getBitmapUtils(Context context){
		if (bitmapUtils == null) {
			
			if(diskCachePath == null){
				diskCachePath = OtherUtils.getDiskCacheDir(context, dirName);
			}
			// The memory cache size passed is 1048576 / 2 = 524288 bytes, and the disk cache size
			// is 1 GB.
			bitmapUtils = new BitmapUtils(context, diskCachePath, memoryCacheSize / 2, diskCacheSize);
			bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.head_loadfailedsm));// 默认背景图片
			bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.head_loadfailedsm));
			bitmapUtils.configDefaultConnectTimeout(1000 * 60);
			bitmapUtils.configThreadPoolSize(10);
			bitmapUtils.configDiskCacheEnabled(true);
			// With memory caching off, each display is served from the disk cache or the network.
			bitmapUtils.configMemoryCacheEnabled(false);
		}
		return bitmapUtils;
	}
	
	/**
	 * 获取智能图片的数据
	 * @param context
	 * @param image
	 * @param uri
	 */
	public static void DisplayhandleSmartServerImage(Context context,ImageView image,String uri,int picWidth,int picHeight) {
	
		// The URL actually loaded is the one ThumborUtil builds from uri and the requested size.
		// Exceptions from display are printed, not thrown.
		String thumbUrl = ThumborUtil.handleSmartImage(uri, picWidth, picHeight);
		try {
			getBitmapUtils(context).display(image, thumbUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取缩略图
	 * @param context
	 * @param image
	 * @param uri
	 */
	public static void DisplayhandleNormalServerImage(Context context,ImageView image,String uri) {
	
		String thumbUrl = ThumborUtil.handleNormalImage(uri);
		
		try {
			getBitmapUtils(context).display(image, thumbUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
