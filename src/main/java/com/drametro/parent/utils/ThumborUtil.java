/*
 * Turns an image address into a signed Thumbor URL using the host and key from ConstantValue,
 * adding resize, smart cropping, round-corner or quality options. Each method creates a new
 * Thumbor client per call and only builds the URL string; no request is made here.
 */
package com.drametro.parent.utils;

import android.content.Context;

import com.drametro.parent.unicom.R;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

public class ThumborUtil {
	
	public static String handleImage(String address, int picWidth, int picHeight) {
		Thumbor thumbor = Thumbor.create(ConstantValue.IMAGE_HOST, ConstantValue.IMAGE_KEY);
		String url = thumbor.buildImage(address).resize(picWidth, picWidth).toUrl();
		return url;
	}
	
	public static String handleSmartImage(String address, int picWidth, int picHeight) {
		Thumbor thumbor = Thumbor.create(ConstantValue.IMAGE_HOST, ConstantValue.IMAGE_KEY);
		// smart() asks the server to pick the crop by detecting focal points instead of cropping
		// from the centre.
		String url = thumbor.buildImage(address).resize(picWidth, picWidth).smart().toUrl();
		return url;
	}
	
	/**
	 * 生成圆角图片地址
	 * @param address 原图地址
	 * @param picWidth 图片宽度
	 * @param picHeight 图片高度
	 * @param context 上下文
	 * @return 处理后的图片地址
	 */
	public static String getCircularImage(String address, int picWidth, int picHeight, Context context) {
		Thumbor thumbor = Thumbor.create(ConstantValue.IMAGE_HOST, ConstantValue.IMAGE_KEY);
		// roundCorner gets radius 150 and the home_bg colour for the corner fill; the Context is
		// needed only to resolve that colour.
		String url = thumbor.buildImage(address).resize(picWidth, picWidth)
				.filter(ThumborUrlBuilder.roundCorner(150, context.getResources().getColor(R.color.home_bg)))
				.toUrl();
		return url;
	}
	
	/**
	 * 以85的质量生成图片地址
	 * @param address 原图地址
	 * @return 处理后的图片地址
	 */
	public static String handleNormalImage(String address) {
		Thumbor thumbor = Thumbor.create(ConstantValue.IMAGE_HOST, ConstantValue.IMAGE_KEY);
		// No resize is applied, so the server keeps the source dimensions and only re-encodes at
		// quality 85.
		String url = thumbor.buildImage(address).filter(ThumborUrlBuilder.quality(85)).toUrl();
		return url;
	}
	
}
