/*
 * A grid adapter over an array of picture URLs, where each cell loads a square thumbnail one third
 * of the screen width wide. The width comes from the "screenW" entry of LSBApplication.map. The
 * same placeholder picture, cut to that size, is shown while a cell loads and when it fails.
 * Tapping a cell opens HomeShowImageActivity with the whole array, the tapped index, and the
 * cell's position and size on screen.
 */
package com.drametro.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.ui.activity.HomeShowImageActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ThumborUtil;
import com.lidroid.xutils.BitmapUtils;

public class NurseryPhotoGridViewAdatper extends BaseAdapter {
	private Context context;
	private String[] pics;
	private int diskCacheSize = 100 * 1024 * 1024;
	BitmapUtils bitmapUtils;

	public NurseryPhotoGridViewAdatper(String[] pics, Context context) {
		this.pics = pics;
		this.context = context;
		this.bitmapUtils = new BitmapUtils(context);
		// The placeholder is decoded once and cut to a third of the screen width, so a
		// 1080-pixel-wide screen gives 360 by 360 images for both the loading and the failed
		// state.
		Bitmap bitmap = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(R.drawable.home_item_pic_bg));
		bitmapUtils.configDefaultLoadingImage(ThumbnailUtils.extractThumbnail(
				bitmap, LSBApplication.map.get("screenW").intValue() / 3, LSBApplication.map.get("screenW").intValue() / 3));
		bitmapUtils.configDefaultLoadFailedImage(ThumbnailUtils
				.extractThumbnail(bitmap, LSBApplication.map.get("screenW").intValue() / 3,
						LSBApplication.map.get("screenW").intValue() / 3));
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid rather than throwing.
		return pics == null ? 0 : pics.length;
	}

	@Override
	public Object getItem(int position) {
		return pics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View currentview, ViewGroup parent) {
		final ViewHolder fHolder;
		if (currentview == null) {
			currentview = LayoutInflater.from(context).inflate(
					R.layout.nursery_photo_gridview_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) currentview
					.findViewById(R.id.grid_image);
			viewHolder.imageView
					.setScaleType(ImageView.ScaleType.FIT_XY);
			currentview.setTag(viewHolder);
		}
		// New and reused cells both get their holder from the tag set when the cell was inflated.
		fHolder = (ViewHolder) currentview.getTag();
		try {
			// The URL asks for the same one-third-width size as the placeholder; load errors are
			// caught and printed so the click listener is still bound.
			bitmapUtils.display(fHolder.imageView,
					ThumborUtil.handleSmartImage(pics[position], LSBApplication.map.get("screenW").intValue() / 3, LSBApplication.map.get("screenW").intValue() / 3));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every bind replaces the FIT_XY scale set at inflation with CENTER.
		fHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
		fHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HomeShowImageActivity.class);
				intent.putExtra("images", pics);
				intent.putExtra("position", position);

				// getLocationOnScreen fills the array with the cell's left and top in screen
				// pixels, which go out with its width and height.
				int[] location = new int[2];
				fHolder.imageView.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);

				intent.putExtra("width", fHolder.imageView.getWidth());
				intent.putExtra("height", fHolder.imageView.getHeight());
				// context must be an Activity, as the next line casts it to switch off the
				// transition animation.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(0, 0);// 不使用切换动画
			}
		});
		return currentview;
	}

	class ViewHolder {
		ImageView imageView;
	}
}
