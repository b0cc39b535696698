package com.drametro.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.parent.unicom.R;

import java.util.List;

/**
 * 晒知识的列表: one title a row, in bask_content (the fragments read the tapped row's text back).
 */
public class BaskKnowledgeAdapter extends BaseAdapter {

	private Context context;
	private List<String> contents;
	private int layout, textId;

	public BaskKnowledgeAdapter(Context context, List<String> contents) {
		this(context, contents, R.layout.bask_knowlege_item, R.id.bask_content);
	}

	/** One text a row, in the view textId of the row layout. */
	protected BaskKnowledgeAdapter(Context context, List<String> contents, int layout, int textId) {
		this.context = context;
		this.contents = contents;
		this.layout = layout;
		this.textId = textId;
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
			convertView = View.inflate(context, layout, null);
		}
		TextView content = (TextView) convertView.findViewById(textId);
		content.setText(contents.get(position));
		return convertView;
	}
}
