/*
 * A list adapter that shows one album per Result: its cover image, its name, and its photo count
 * in brackets. It is the same as the album mode of NurseryPhotoAdapter, but with no post mode and
 * no buttons. A row is inflated and its holder stored once, and reused rows are filled again from
 * that holder.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.parent.bean.Result;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.BitmapCommonUtil;

public class NurseryPhotoListAdapter extends BaseAdapter {
	private Context mContext;
	private Result result[];

	public NurseryPhotoListAdapter(Context mContext, Result result[]) {
		this.mContext = mContext;
		this.result = result;
	}

	public int getCount() {
		// result must be non-null, as its length is read directly.
		return result.length;
	}

	public Object getItem(int position) {
		return result[position];
	}

	public long getItemId(int position) {
		// Returns the position in every case.
		return position == 0 ? 0 : position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and tagged with its holder; a reused row keeps the holder it
		// already has.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.nursery_photo_list_item, null, false);
			ListViewHolder listViewHolder = new ListViewHolder();
			// 查看相册相关 开始
			listViewHolder.nur_ic_photo = (ImageView) convertView
					.findViewById(R.id.nur_ic_photo);
			listViewHolder.nur_n_photo = (TextView) convertView
					.findViewById(R.id.nur_n_photo);
			listViewHolder.nur_n_count = (TextView) convertView
					.findViewById(R.id.nur_n_count);
			// 查看相册相关 结束
			convertView.setTag(listViewHolder);
		}
		// Both new and reused rows reach this point with a holder in their tag.
		ListViewHolder listViewHolder = (ListViewHolder) convertView.getTag();
		final Result bean = result[position];
		// 查看相册相关 开始
		try {
			// A failed cover load is caught and printed, so the name and count still show.
			BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
					listViewHolder.nur_ic_photo, bean.getUrl(),
					BitmapCommonUtil.DEFAULT_THUMB_BIG_WIDTH,
					BitmapCommonUtil.DEFAULT_THUMB_BIG_HEIGHT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		listViewHolder.nur_n_photo.setText(bean.getAlnum_name());
		// A photo count of 12 is shown as "(12)".
		listViewHolder.nur_n_count.setText("(" + bean.getPhoto_count() + ")");
		// 查看相册相关 结束
		return convertView;
	}

	class ListViewHolder {
		// 查看相册
		TextView nur_n_photo, nur_n_count;
		ImageView nur_ic_photo;
	}
}
