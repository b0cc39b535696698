/*
 * Overrides measuring only, so the grid reports the full height of all its rows to its parent.
 */
package com.drametro.parent.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the height of all its rows and so does not scroll itself: for grids inside
 * a list or a ScrollView.
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec holds (its top two bits carry the mode)
		// makes the grid measure every row instead of fitting the parent; the width spec passes
		// through unchanged.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
