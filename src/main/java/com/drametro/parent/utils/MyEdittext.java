/*
 * An EditText whose maximum length is set at run time through a single length filter.
 */
package com.drametro.parent.utils;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText with a maximum length.
 */
public class MyEdittext extends EditText {

	public MyEdittext(Context context) {
		super(context);
	}

	public MyEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMAX_LENGTH(int maxLength) {
		// This replaces all existing filters, including any set in XML, with the length filter
		// alone. The limit applies to later edits; text already present is not cut.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}
}
