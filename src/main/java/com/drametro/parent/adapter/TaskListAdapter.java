/*
 * Shows the photo upload tasks as swipeable rows and passes taps on a row's resend or delete
 * button to the caller's ResendPhotoListener, which does the actual retry or removal. The list is
 * held, not copied, so the caller's changes to it show on the next refresh.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.unicom.R;

import java.util.List;

/**
 * The upload tasks: each row shows the album and the task's state, a resend button for a failed
 * task ("2"), and behind it, to the right, the delete button that SwipeListView slides in.
 */
public class TaskListAdapter extends BaseAdapter {

	/**
	 * Callbacks for the row buttons: handleSendPhoto gets the task itself, deleteItem gets its
	 * position in the list.
	 */
	public interface ResendPhotoListener {
		void handleSendPhoto(PhotoUploadInfo info);

		void deleteItem(int position);
	}

	private Context context;
	private List<PhotoUploadInfo> list;
	private ResendPhotoListener listener;
	/**
	 * Width given to the right-hand delete area of every row; it is applied once, when a row view
	 * is first inflated.
	 */
	private int rightWidth;

	public TaskListAdapter(Context context, List<PhotoUploadInfo> list, ResendPhotoListener listener, int rightWidth) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.rightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.task_list_item, parent, false);
			// Only fresh rows need this, because a recycled row already carries the width.
			convertView.findViewById(R.id.item_right).getLayoutParams().width = rightWidth;
		}
		// a recycled row may have been left swiped open
		convertView.scrollTo(0, 0);
		final PhotoUploadInfo info = list.get(position);
		// Status "2" reads as failed and "1" as uploading; anything else, including null, reads as
		// waiting, because the literals call equals.
		String state = "2".equals(info.getStatus()) ? "上传失败" : "1".equals(info.getStatus()) ? "上传中" : "等待上传";
		((TextView) convertView.findViewById(R.id.statusName)).setText("《" + info.getAlbumName() + "》" + info.getPhotoCount() + "张 " + state);
		View resend = convertView.findViewById(R.id.resend);
		resend.setVisibility("2".equals(info.getStatus()) ? View.VISIBLE : View.GONE);
		// Both listeners are set again on every call, since a recycled row would otherwise still
		// point at the task or position it showed before.
		resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.handleSendPhoto(info);
			}
		});
		convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.deleteItem(position);
			}
		});
		return convertView;
	}
}
