package com.drametro.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.parent.unicom.R;

import java.util.List;

/**
 * 常用评语的列表: one preset comment a row, in com_content (the fragments read the tapped row's text
 * back and hand it to ReportCommentActivity).
 */
public class CommonCommentAdapter extends BaseAdapter {

	private Context context;
	private List<String> contents;

	public CommonCommentAdapter(Context context, List<String> contents) {
		this.context = context;
		this.contents = contents;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.common_comment_fragment_item, null);
		}
		TextView content = (TextView) convertView.findViewById(R.id.com_content);
		content.setText(contents.get(position));
		return convertView;
	}
}
