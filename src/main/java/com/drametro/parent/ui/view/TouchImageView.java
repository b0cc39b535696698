/*
 * Starts in FIT_CENTER and switches to MATRIX on the first touch, copying the fitted image matrix
 * so the picture does not jump. Touches feed a ScaleGestureDetector that scales the matrix about
 * the fingers' focus point, and single-finger moves translate it only while zoomed. After every
 * event, keepInBounds centres or clamps the mapped picture, and the matrix is applied.
 */
package com.drametro.parent.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A full-screen picture that two fingers zoom (1 to 4 times) and one finger moves while zoomed;
 * the picture is kept centred, or within the bounds where it is larger.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	/**
	 * Holds the combined zoom and pan in MATRIX mode; scale tracks its zoom relative to the fitted
	 * picture.
	 */
	private Matrix matrix;
	private float scale = 1f, lastX, lastY;
	private ScaleGestureDetector scaleDetector;
	/** The area the picture is kept in; 0 means the view's own size. */
	protected int boundW, boundH;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is clamped so scale stays between 1 and MAX_SCALE: at scale 3, a
				// factor of 2 becomes 4/3, which takes scale to exactly 4.
				float f = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= f;
				matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// a new picture starts unzoomed
		if (matrix != null) {
			// Skipped when this is called before the constructor has created the matrix.
			scale = 1f;
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// continue from the fitted picture
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		scaleDetector.onTouchEvent(event);
		// Panning applies the move since the last event, and only when no scale gesture is running
		// and the picture is zoomed above 1.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
		}
		// Recorded on every event, including DOWN, so the first MOVE is measured from where the
		// finger landed.
		lastX = event.getX();
		lastY = event.getY();
		keepInBounds();
		setImageMatrix(matrix);
		// while zoomed the pager around does not take the moves
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		}
		return true;
	}

	private void keepInBounds() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		float w = boundW > 0 ? boundW : getWidth(), h = boundH > 0 ? boundH : getHeight();
		// Maps the drawable's rectangle through the matrix, then shifts each axis separately by
		// offset against the bound size.
		matrix.postTranslate(offset(r.left, r.right, w), offset(r.top, r.bottom, h));
	}

	/**
	 * Returns the shift for a span from start to end within size. A span that fits is centred:
	 * 0..100 in 300 gives (300 - 100) / 2 - 0 = 100. A larger span loses any edge gap: 50..650 in
	 * 300 gives -50, -400..200 gives 300 - 200 = 100, and one that already covers the bounds gives
	 * 0.
	 */
	private static float offset(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
