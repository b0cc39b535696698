/*
 * Shows each string of the list as the text of com_content in its row; ArrayAdapter inflates and
 * reuses the rows, so no getView is needed.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.drametro.parent.unicom.R;

import java.util.List;

/**
 * 常用评语的列表: one preset comment a row, in com_content (the fragments read the tapped row's text
 * back and hand it to ReportCommentActivity).
 */
public class CommonCommentAdapter extends ArrayAdapter<String> {

	public CommonCommentAdapter(Context context, List<String> contents) {
		super(context, R.layout.common_comment_fragment_item, R.id.com_content, contents);
	}
}
