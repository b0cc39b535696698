package com.baidu.frontia;

import android.content.Context;

/**
 * Stand-in for Baidu Frontia's application setup (no registry serves it): the push it prepares
 * is not available here, so there is nothing to set up.
 */
public class FrontiaApplication {

	public static void initFrontiaApplication(Context context) {
	}
}
