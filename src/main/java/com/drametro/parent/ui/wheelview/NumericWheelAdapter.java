/*
 * Maps an index to the text of min + index, with no list stored.
 */
package com.drametro.parent.ui.wheelview;

/**
 * The items of a WheelView: the whole numbers from min to max, item 0 being min.
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		// The range is inclusive: 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		// An index outside the range gives null, which WheelView skips when drawing; with min 1,
		// index 3 gives "4".
		return index >= 0 && index < getItemsCount() ? String.valueOf(minValue + index) : null;
	}
}
