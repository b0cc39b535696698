/*
 * Fills a grid with at most nine centre-cropped thumbnails using a single BitmapUtils built in the
 * constructor and shared by all cells. Tapping a thumbnail opens HomeShowImageActivity with the
 * full array, the tapped index, and the thumbnail's screen position and size, with the switch
 * animation turned off.
 */
package com.drametro.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.ui.activity.HomeShowImageActivity;
import com.drametro.parent.ui.view.smoothimage.SquareCenterImageView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ThumborUtil;
import com.lidroid.xutils.BitmapUtils;

public class HomeGridViewAdatper extends BaseAdapter{
	
	private String[] pics;
	private Context context;
	/**
	 * Created once with the same drawable for loading and failure, so each bind only issues a
	 * display call.
	 */
	BitmapUtils bitmapUtils;
	public HomeGridViewAdatper(String[] pics, Context context){
		this.pics = pics;
		this.context = context;
		bitmapUtils  = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
	}

	@Override
	public int getCount() {
		
		// pics must be non-null here; arrays longer than nine are capped at nine cells.
		if(pics.length <=9){
			return pics.length;
		}else{
			return 9;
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
		
		if(currentview == null){
			currentview =  LayoutInflater.from(context).inflate(R.layout.home_gridview_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imageView = (SquareCenterImageView) currentview.findViewById(R.id.grid_image);
			currentview.setTag(viewHolder);
		}
		final ViewHolder holder = (ViewHolder) currentview.getTag();
		
		try {
			// The thumbnail side is a third of the stored screen width, capped at 250. For
			// example, 900 gives 300 and is capped to 250, while 600 gives 200.
			if(LSBApplication.map.get("screenW")/3 > 250){
				bitmapUtils.display(holder.imageView, ThumborUtil.handleSmartImage(pics[position], 250, 250));
			}else{
				bitmapUtils.display(holder.imageView, ThumborUtil.handleSmartImage(pics[position], LSBApplication.map.get("screenW")/3, LSBApplication.map.get("screenW")/3));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HomeShowImageActivity.class);
				intent.putExtra("images", pics);
				intent.putExtra("position", position);
				//要传进入的图片的坐标以及图片的宽和高
				int[] location = new int[2];
				holder.imageView.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", holder.imageView.getWidth());
				intent.putExtra("height", holder.imageView.getHeight());
				// The context must be an Activity. No new-task flag is added, and the cast on the
				// next line needs it; overridePendingTransition(0, 0) removes the switch
				// animation.
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(0, 0);
			}
		});
		
		return currentview;
	}
	
	
	class ViewHolder{
		SquareCenterImageView imageView;
	}

}
