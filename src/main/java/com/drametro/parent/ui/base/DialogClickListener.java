/*
 * Declares a single no-argument callback, check, for dialog click handling.
 */
package com.drametro.parent.ui.base;

public interface DialogClickListener {
	public void check();
}
