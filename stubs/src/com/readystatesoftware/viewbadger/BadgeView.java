package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the view badger library's BadgeView (no registry serves it): a small red TextView
 * drawn in the overlay of its target (or of the target's parent), at the chosen corner less the
 * badge margins, hidden until show().
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private final View target;
	private ViewGroup host;
	private int position = POSITION_TOP_RIGHT;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		int padding = (int) (4 * density);
		setPadding(padding, 0, padding, 0);
		setVisibility(View.GONE);
		target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				place();
			}
		});
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
	}

	public void show() {
		if (host == null) {
			host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
			if (host == null) {
				return;
			}
			host.getOverlay().add(this);
		}
		setVisibility(View.VISIBLE);
		place();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void place() {
		if (host == null) {
			return;
		}
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(spec, spec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int left = host == target ? 0 : target.getLeft();
		int top = host == target ? 0 : target.getTop();
		if (position == POSITION_TOP_RIGHT || position == POSITION_BOTTOM_RIGHT) {
			left += target.getWidth() - horizontalMargin - width;
		} else {
			left += horizontalMargin;
		}
		if (position == POSITION_BOTTOM_LEFT || position == POSITION_BOTTOM_RIGHT) {
			top += target.getHeight() - verticalMargin - height;
		} else {
			top += verticalMargin;
		}
		layout(left, top, left + width, top + height);
	}
}
