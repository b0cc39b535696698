/*
 * Fills an image grid with at most nine thumbnails from an array of image addresses, loading each
 * through BitmapUtils at a size tied to the screen width. Tapping a thumbnail opens
 * HomeShowImageActivity with the whole array, the tapped index, and the thumbnail's on-screen
 * position and size. The activity is started as a new task, so the context need not be an
 * Activity.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.ui.activity.HomeShowImageActivity;
import com.drametro.parent.ui.view.smoothimage.SquareCenterImageView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ThumborUtil;
import com.lidroid.xutils.BitmapUtils;

public class GridViewAdatper extends BaseAdapter{
	
	private String[] pics;
	private Context context;
	public GridViewAdatper(String[] pics, Context context){
		this.pics = pics;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid, and longer arrays are cut to nine cells; for example,
		// 12 addresses give 9 cells.
		if(pics == null){
			return 0;
		}else{
			if(pics.length <=9){
				return pics.length;
			}else{
				return 9;
			}
		}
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
		ViewHolder holder = null;
		if(currentview == null){
			currentview =  LayoutInflater.from(context).inflate(R.layout.baby_gridview_item, null);
			holder = new ViewHolder();
			holder.imageView = (SquareCenterImageView) currentview.findViewById(R.id.grid_image);
			currentview.setTag(holder);
		}else{
			holder = (ViewHolder) currentview.getTag();
		}
		
		// A fresh BitmapUtils is configured on every bind, using the same placeholder for loading
		// and for failure.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		try {
			bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
			bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
			// The requested thumbnail side is a third of the stored screen width, capped at 250. A
			// width of 720 gives 240, while 1080 gives 360 and is capped to 250.
			if(LSBApplication.map.get("screenW")/3 > 250){
				bitmapUtils.display(holder.imageView, ThumborUtil.handleSmartImage(pics[position], 250, 250));
			}else{
				bitmapUtils.display(holder.imageView, ThumborUtil.handleSmartImage(pics[position], LSBApplication.map.get("screenW")/3, LSBApplication.map.get("screenW")/3));
			}
			} catch (Exception e) {
				Log.d("getView bitmapUtils.display", e.getLocalizedMessage());
			}
			
		
		// The final copy lets the listener reach the holder. The listener is replaced on every
		// bind, so its captured position always matches the image the cell now shows.
		final ViewHolder fHolder = holder;
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("gridviewAdapter", "gridviewAdapter");
				Intent intent = new Intent(context, HomeShowImageActivity.class);
				intent.putExtra("images", pics);
				intent.putExtra("position", position);
				//要传进入的图片的坐标以及图片的宽和高
				int[] location = new int[2];
				fHolder.imageView.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", fHolder.imageView.getWidth());
				intent.putExtra("height", fHolder.imageView.getHeight());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		return currentview;
	}
	
	
	class ViewHolder{
		SquareCenterImageView imageView;

	}

}
