/*
 * Only passes its constructor arguments on to NoScrollGridView and adds no behaviour.
 */
package com.drametro.parent.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo grid of a list row: a grid as tall as its rows (see NoScrollGridView).
 */
public class MyGridView extends NoScrollGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
