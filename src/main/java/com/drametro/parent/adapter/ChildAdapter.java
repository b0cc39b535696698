/*
 * Each cell loads its picture with NativeImageLoader and shows a check mark when its path is
 * selected in the chosen store. isFromDiary decides which of the two static stores is read and
 * changed. Selection lives in those stores, not in the adapter, so other screens see the same
 * choices. The click handler is set again on every bind, so it always acts on the path now shown
 * in the cell.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.NativeImageLoader;
import com.drametro.parent.utils.RestoreDiaryPictureStatusUtil;
import com.drametro.parent.utils.RestorePictureStatusUtil;

import java.util.List;

/**
 * Grid of local pictures to choose from. A tap selects or unselects a picture in
 * RestorePictureStatusUtil (RestoreDiaryPictureStatusUtil for a diary) up to its maxSize, and the
 * confirm button shows the count.
 */
public class ChildAdapter extends ArrayAdapter<String> {
	private Button confirmButton;
	private boolean isFromDiary;

	public ChildAdapter(Context context, List<String> list, GridView mGridView, Button confirmButton, boolean isFromDiary) {
		super(context, R.layout.grid_child_item, list);
		this.confirmButton = confirmButton;
		this.isFromDiary = isFromDiary;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A reused view without a ViewHolder tag is inflated fresh, so a view of another layout is
		// never cast to ViewHolder.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_child_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.child_image);
			holder.checked = (ImageView) convertView.findViewById(R.id.checkedImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String path = getItem(position);
		NativeImageLoader.getInstance().display(holder.image, path);
		holder.checked.setVisibility(isSelected(path) ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is the opposite of the stored one, read at click time rather than
				// at bind time.
				boolean selected = !isSelected(path);
				int max = isFromDiary ? RestoreDiaryPictureStatusUtil.maxSize : RestorePictureStatusUtil.maxSize;
				int count = isFromDiary ? RestoreDiaryPictureStatusUtil.getSelectedSize() : RestorePictureStatusUtil.getSelectedSize();
				// Only selecting is limited, and unselecting always goes through. With a maximum
				// of 9 and 9 already chosen, a tenth tap shows the toast and changes nothing.
				if (selected && count >= max) {
					Toast.makeText(getContext(), "照片选择数量不能超过" + max + "张", Toast.LENGTH_SHORT).show();
					return;
				}
				// The store is updated before the button text is read, so the count includes this
				// tap.
				if (isFromDiary) {
					RestoreDiaryPictureStatusUtil.changePictureStatus(path, selected);
					confirmButton.setText(RestoreDiaryPictureStatusUtil.getConfirmText());
				} else {
					RestorePictureStatusUtil.changePictureStatus(path, selected);
					confirmButton.setText(RestorePictureStatusUtil.getConfirmText());
				}
				// Only this cell's mark changes; the adapter itself is not notified.
				holder.checked.setVisibility(selected ? View.VISIBLE : View.GONE);
			}
		});
		return convertView;
	}

	private boolean isSelected(String path) {
		return isFromDiary ? RestoreDiaryPictureStatusUtil.getPictureStatus(path) : RestorePictureStatusUtil.getPictureStatus(path);
	}

	static class ViewHolder {
		ImageView image;
		ImageView checked;
	}
}
