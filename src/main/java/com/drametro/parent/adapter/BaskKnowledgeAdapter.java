/*
 * Shows each string of the list as the text of bask_content in its row, relying on ArrayAdapter's
 * own view creation and reuse.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.drametro.parent.unicom.R;

import java.util.List;

/**
 * 晒知识的列表: one title a row, in bask_content (the fragments read the tapped row's text back).
 */
public class BaskKnowledgeAdapter extends ArrayAdapter<String> {

	public BaskKnowledgeAdapter(Context context, List<String> contents) {
		super(context, R.layout.bask_knowlege_item, R.id.bask_content, contents);
	}
}
