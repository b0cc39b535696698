package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.parent.bean.VideoSourceListBean;
import com.drametro.parent.unicom.R;

import java.util.ArrayList;

/**
 * The class's cameras: one row per camera, showing its name.
 */
public class VideoListViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<VideoSourceListBean> listData;

	public VideoListViewAdapter(Context mContext, ArrayList<VideoSourceListBean> listData) {
		this.mContext = mContext;
		this.listData = listData;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.videolist_itemview_1, null, false);
		}
		((TextView) convertView.findViewById(R.id.showcomment)).setText(listData
				.get(position).getComment());
		return convertView;
	}
}
