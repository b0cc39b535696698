/*
 * Set on a BRLibsBaseActivity through setGoBackListener; once set, it replaces finishing the
 * screen.
 */
package com.drametro.libs.i;

/**
 * What a screen does instead of closing when the user goes back (title-bar back or back key).
 */
public interface GoBackListener {
	public void goBack();
}
