/*
 * Lists video sources by their comment text, one videolist_itemview_1 row each. Only the name is
 * shown, so the other VideoSourceListBean fields play no part here.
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
 * The class's cameras: one row per camera, showing its name.
 */
public class VideoListViewAdapter extends ArrayAdapter<VideoSourceListBean> {
	public VideoListViewAdapter(Context mContext, ArrayList<VideoSourceListBean> listData) {
		super(mContext, R.layout.videolist_itemview_1, listData);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.videolist_itemview_1, null, false);
		}
		((TextView) convertView.findViewById(R.id.showcomment)).setText(getItem(position).getComment());
		return convertView;
	}
}
