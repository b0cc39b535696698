/*
 * Turns a sideways drag on a list row into a horizontal scroll of that row's own content, kept
 * between 0 and rightViewWidth, while mostly vertical drags stay with the list. Both touch
 * callbacks feed the same track method. The fields set on ACTION_DOWN (start point, touched row,
 * its starting scroll) are shared by the later MOVE and UP events of that gesture. openRow
 * remembers the single row left open between gestures.
 */
package com.drametro.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows slide left under a horizontal swipe to show a view laid out to their right
 * (getRightViewWidth() wide, e.g. a delete button). A row opened more than halfway stays open;
 * touching another row closes it.
 */
public class SwipeListView extends ListView {

	private final int rightViewWidth;
	private final int touchSlop;
	private float downX, downY;
	private int downScroll;
	private boolean swiping;
	private View touchedRow, openRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80 dp in pixels, rounded by adding 0.5 before truncation: at density 2.0 that is 160.5,
		// giving 160.
		rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The width in pixels of the view each row shows when swiped open. */
	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once track claims the gesture, the list's own intercept is skipped, so the rest of the
		// swipe is routed to onTouchEvent instead of the row's children.
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** Follows the gesture; true while a row is being swiped. */
	private boolean track(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index, e.g. position 12 with 10 first visible is child 2.
			int position = pointToPosition((int) downX, (int) downY);
			touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// The other row is closed before downScroll is read, so its offset never carries into
			// this gesture.
			if (openRow != null && openRow != touchedRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			// Starting from the row's current scroll lets a drag continue from an open row: an
			// open row at 160 dragged 40 px right goes to 120.
			downScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = downX - ev.getX();
			// dx is positive when the finger moves left. A swipe starts only past the touch slop
			// and when the horizontal move exceeds the vertical one.
			if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// A synthesized ACTION_CANCEL, passed to the list's own handler, ends any press or
				// scroll it began for this gesture, so the row is not clicked and the list does
				// not scroll.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				// Clamped offset, with width 160 and downScroll 0: dx 200 gives 160, dx -30 gives
				// 0.
				touchedRow.scrollTo((int) Math.max(0, Math.min(rightViewWidth, downScroll + dx)), 0);
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			// Snaps to the nearer end: with width 160, a scroll of 81 stays open and 80 closes.
			boolean open = touchedRow.getScrollX() > rightViewWidth / 2;
			touchedRow.scrollTo(open ? rightViewWidth : 0, 0);
			openRow = open ? touchedRow : null;
			return true;
		}
		// Other actions, such as extra pointers, report whether a swipe is still under way.
		return swiping;
	}
}
