/*
 * Measures normally, then sets the height to the measured width; CENTER_CROP makes the picture
 * fill the square.
 */
package com.drametro.parent.ui.view.smoothimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square thumbnail: as tall as it is wide, its picture cropped about the centre.
 */
public class SquareCenterImageView extends ImageView {

	public SquareCenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height follows width: a cell 120 px wide is drawn 120 px tall, whatever the height spec
		// asked for.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
