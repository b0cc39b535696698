// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: pauses image
// loading while a list scrolls or flings, and resumes it when the list stops, through
// universal-image-loader's own listener on the loader BitmapUtils shares.
package com.lidroid.xutils.bitmap;

import com.lidroid.xutils.BitmapUtils;

public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.assist.PauseOnScrollListener {

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
		super(bitmapUtils.loader(), pauseOnScroll, pauseOnFling);
	}
}
