/*
 * Draws its items itself from a NumericWheelAdapter: onDraw puts currentItem in the middle with
 * rows above and below, shifted by the drag offset. onTouchEvent adds the finger's movement to
 * offset, steps currentItem through setCurrentItem each time the offset passes an item height, and
 * settles on release. Scroll listeners hear the first move and the release. setDensity sets the
 * px-per-dp scale that both measuring and drawing use.
 */
package com.drametro.parent.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the current item in the middle with its neighbours above and below, turned by
 * dragging up or down, one item for each item height dragged. An index outside the items is
 * ignored unless the wheel is cyclic, where it wraps round.
 */
public class WheelView extends View {

	/** Text size of every wheel, in dp. */
	public static int TEXT_SIZE = 18;
	/**
	 * onMeasure asks for this many rows; onDraw draws one more at each end, seven in all, so rows
	 * sliding in during a drag are already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private String label;
	/**
	 * Pixels per dp; stays 1 until setDensity is called.
	 */
	private float scale = 1;
	/**
	 * Index of the middle row; setCurrentItem keeps it within the adapter's items.
	 */
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/**
	 * Pixels dragged past the current item; kept under one item height during a move and reset to
	 * 0 on release.
	 */
	private float offset;
	/**
	 * Set on the first MOVE of a drag, so onScrollingStarted is called once per drag.
	 */
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/** The screen's density in dpi (160 = 1 px a dp). */
	public void setDensity(int densityDpi) {
		// For example, 320 dpi gives a scale of 2; a value of 0 or less falls back to 1.
		scale = densityDpi > 0 ? densityDpi / 160f : 1;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no adapter, or no items, nothing changes.
		if (count == 0) return;
		if (index < 0 || index >= count) {
			if (!cyclic) return;
			// Negative indexes wrap too: with count 12, index -1 gives (-1 + 12) % 12 = 11, and
			// index 12 gives 0.
			index = (index % count + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemHeight() {
		// Each row is two text heights: at 18 dp and scale 2, a row is 72 px.
		return Math.round(TEXT_SIZE * scale * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize takes an EXACTLY spec's size, the smaller of five rows and an AT_MOST limit,
		// or five rows when the spec is unspecified.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) return;
		paint.setTextSize(TEXT_SIZE * scale);
		paint.setTextAlign(Paint.Align.CENTER);
		// The two grey lines mark the middle row, h / 2 above and below the centre.
		int h = itemHeight(), middle = getHeight() / 2;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - h / 2, getWidth(), middle - h / 2, paint);
		canvas.drawLine(0, middle + h / 2, getWidth(), middle + h / 2, paint);
		// i runs from -3 to 3.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			// A cyclic wheel wraps the index the same way setCurrentItem does; otherwise an index
			// off either end gets null from the adapter and that row stays blank.
			if (cyclic) index = (index % adapter.getItemsCount() + adapter.getItemsCount()) % adapter.getItemsCount();
			String text = adapter.getItem(index);
			if (text == null) continue;
			// Only the middle row carries the label, which is appended after the number.
			if (i == 0 && label != null) text += label;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// The baseline is the row centre plus the offset plus a third of the text size, so the
			// text sits roughly centred in its row.
			canvas.drawText(text, getWidth() / 2, middle + i * h + offset + TEXT_SIZE * scale / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps the parent from taking the drag away; the wheel must be attached to a parent
			// here.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// dragging down brings the items above into the middle
			while (Math.abs(offset) >= itemHeight()) {
				// Example: with 72 px rows and an offset of +80 after a downward move, step is -1,
				// currentItem moves back one, and offset becomes 8.
				int step = offset > 0 ? -1 : 1;
				int before = currentItem;
				setCurrentItem(currentItem + step);
				offset += step * itemHeight();
				// At the end of a non-cyclic wheel, setCurrentItem refuses the step, so the offset
				// is dropped; this stops the loop, and the wheel stays at its end.
				if (before == currentItem) offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// past half an item, the wheel settles on the next one
			if (Math.abs(offset) * 2 >= itemHeight()) setCurrentItem(currentItem + (offset > 0 ? -1 : 1));
			// Cleared after settling, so the next drag starts from the centre of the row.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
			}
			break;
		}
		// Once an adapter is set, every event is consumed, so the rest of the gesture keeps
		// arriving here.
		return true;
	}
}
