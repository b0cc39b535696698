/*
 * Adds setters for the area that TouchImageView keeps its picture within, plus a stored activity
 * reference.
 */
package com.drametro.parent.ui.view;

import android.app.Activity;
import android.content.Context;

/**
 * A picture page that is zoomed and dragged (see TouchImageView) within the screen area its
 * pager gives it.
 */
public class DragImageView extends TouchImageView {

	private Activity mActivity;

	public DragImageView(Context context) {
		super(context);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screenW) {
		// Writes the inherited bound fields, which keepInBounds uses instead of the view's size
		// when they are above 0.
		boundW = screenW;
	}

	public void setScreen_H(int screenH) {
		boundH = screenH;
	}
}
