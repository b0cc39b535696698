/*
 * Builds the camera strip's cells from VideoSourceListBean items, inflating
 * webviewvideo_gridview_item only when no recycled cell is given, and sets the icon and name again
 * on every call.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drametro.parent.bean.VideoSourceListBean;
import com.drametro.parent.unicom.R;

import java.util.ArrayList;

/**
 * The camera strip: one cell per camera, its name under a camera icon; the camera being shown
 * (the one whose index is set) gets camera_show, the others camera_on.
 */
public class VideoGridviewAdapter extends ArrayAdapter<VideoSourceListBean> {
	public VideoGridviewAdapter(Context mContext, ArrayList<VideoSourceListBean> listData) {
		super(mContext, R.layout.webviewvideo_gridview_item, listData);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.webviewvideo_gridview_item, null, false);
		}
		VideoSourceListBean bean = getItem(position);
		// -1 gets camera_on and any other index gets camera_show, so the caller marks the current
		// camera by giving it a real index and the rest -1.
		convertView.findViewById(R.id.image_item).setBackgroundResource(
				bean.getIndex() == -1 ? R.drawable.camera_on : R.drawable.camera_show);
		((TextView) convertView.findViewById(R.id.text_item)).setText(bean.getComment());
		return convertView;
	}
}
