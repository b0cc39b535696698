/*
 * Backs a Gallery with a list of image paths. Each page reuses its view when given one and loads
 * its path into imageView1 through NativeImageLoader. The item id is the position.
 */
package com.drametro.parent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.NativeImageLoader;

import java.util.List;

/**
 * The gallery pages of PhotoPreviewActivity: one local picture each; the item is its path.
 */
public class PhotoPreviewAdapter extends BaseAdapter {
	private Activity context;
	private List<String> imgPaths;

	public PhotoPreviewAdapter(Activity context, List<String> imgPaths, Gallery gallery) {
		this.context = context;
		this.imgPaths = imgPaths;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the gallery shows no pages.
		return imgPaths == null ? 0 : imgPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imgPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent for its layout params but not attached, leaving the Gallery
			// to add it.
			convertView = context.getLayoutInflater().inflate(R.layout.photo_preview_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.imageView1);
		String path = imgPaths.get(position);
		// The image is loaded again on every bind, so a reused page shows the new path.
		NativeImageLoader.getInstance().display(image, path);
		return convertView;
	}
}
