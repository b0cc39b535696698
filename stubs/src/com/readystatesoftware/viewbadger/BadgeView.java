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
 * drawn in the overlay of its target (a ViewGroup), at the top right corner less the badge
 * margins, hidden until show(). The top right is the one position the app asks for.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_RIGHT = 2;

	private final View target;
	private int horizontalMargin;
	private int verticalMargin;

	/**
	 * target must be a ViewGroup here, since its overlay holds the badge; the library takes any
	 * view and wraps it in a FrameLayout in its place.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
		setGravity(Gravity.CENTER);
		int padding = (int) (4 * density);
		setPadding(padding, 0, padding, 0);
		setVisibility(View.GONE);
		((ViewGroup) target).getOverlay().add(this);
		target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				place();
			}
		});
	}

	public void setBadgePosition(int position) {
		// the badge always sits at the top right, the one position the app asks for
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		place();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void place() {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(spec, spec);
		int left = target.getWidth() - horizontalMargin - getMeasuredWidth();
		layout(left, verticalMargin, left + getMeasuredWidth(), verticalMargin + getMeasuredHeight());
	}
}
