/*
 * Takes the selected list and the maximum from the chosen store once, at construction, and shows
 * those pictures followed by an add cell. Taps go to the HandlerClickListener: a picture reports
 * its position and image view, and the add cell reports only the tap. Switching store or maximum
 * needs a new adapter.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.NativeImageLoader;
import com.drametro.parent.utils.RestoreDiaryPictureStatusUtil;
import com.drametro.parent.utils.RestorePictureStatusUtil;

import java.util.List;

/**
 * The pictures chosen for an upload (RestorePictureStatusUtil, or RestoreDiaryPictureStatusUtil for
 * a diary), then an add cell while fewer than the maximum are chosen.
 */
public class PhotoUploadGridViewAdapter extends BaseAdapter {

	public interface HandlerClickListener {
		void handlerClickPhotoPic(int positon, View imageView);

		void handlerClickAdd();
	}

	private Context context;
	private HandlerClickListener listener;
	private List<String> pics;
	/**
	 * Copied from the store's maxSize at construction, so a later change to it does not reach this
	 * adapter.
	 */
	private int maxSize;

	public PhotoUploadGridViewAdapter(Context context, GridView gridView, HandlerClickListener listener) {
		this(context, gridView, listener, false);
	}

	public PhotoUploadGridViewAdapter(Context context, GridView gridView, HandlerClickListener listener, boolean isFromDiary) {
		this.context = context;
		this.listener = listener;
		pics = isFromDiary ? RestoreDiaryPictureStatusUtil.getSelectedPic() : RestorePictureStatusUtil.getSelectedPic();
		maxSize = isFromDiary ? RestoreDiaryPictureStatusUtil.maxSize : RestorePictureStatusUtil.maxSize;
	}

	/**
	 * A null list counts as no pictures.
	 */
	private int picCount() {
		return pics == null ? 0 : pics.size();
	}

	@Override
	public int getCount() {
		// The add cell is one extra item only while below the maximum. With a maximum of 9, 3
		// chosen gives 4 cells and 9 chosen gives 9.
		return picCount() < maxSize ? picCount() + 1 : picCount();
	}

	@Override
	public Object getItem(int position) {
		// The add cell's item is null.
		return position < picCount() ? pics.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every cell is inflated fresh, so no image or listener from a reused view carries over.
		View view = LayoutInflater.from(context).inflate(R.layout.photo_upload_gridview_child_item, parent, false);
		final ImageView image = (ImageView) view.findViewById(R.id.showImageOne);
		if (position < picCount()) {
			String path = pics.get(position);
			NativeImageLoader.getInstance().display(image, path);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is final and captured, so the listener gets the index this cell was
					// built for.
					listener.handlerClickPhotoPic(position, image);
				}
			});
		} else {
			image.setImageResource(R.drawable.add_photo);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.handlerClickAdd();
				}
			});
		}
		return view;
	}
}
