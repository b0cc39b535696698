/*
 * A plain ImageView subclass with only a constructor for code and no added behaviour.
 */
package com.drametro.parent.ui.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image of the preview screens (they only hold a reference to one).
 */
public class SmoothImageView extends ImageView {

	public SmoothImageView(Context context) {
		super(context);
	}
}
