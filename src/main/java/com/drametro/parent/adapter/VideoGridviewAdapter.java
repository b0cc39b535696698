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
 * The camera strip: one cell per camera, its name under a camera icon; the camera being shown
 * (the one whose index is set) gets camera_show, the others camera_on.
 */
public class VideoGridviewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<VideoSourceListBean> listData;

	public VideoGridviewAdapter(Context mContext, ArrayList<VideoSourceListBean> listData) {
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
					R.layout.webviewvideo_gridview_item, null, false);
		}
		VideoSourceListBean bean = listData.get(position);
		convertView.findViewById(R.id.image_item).setBackgroundResource(
				bean.getIndex() == -1 ? R.drawable.camera_on : R.drawable.camera_show);
		((TextView) convertView.findViewById(R.id.text_item)).setText(bean.getComment());
		return convertView;
	}
}
