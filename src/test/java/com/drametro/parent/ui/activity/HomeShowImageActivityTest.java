/*
 * Opens the full-screen picture viewer with three image URLs on the server and a start position of
 * 2. It checks that the pager has all three pages, starts on the tapped one and loads the pictures
 * from the network rather than leaving the placeholder.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.unicom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeShowImageActivityTest extends ServerTestSupport {

	@Test
	public void showsThePicturesFromTheTappedOneThroughTheImageHost() throws Exception {
		String[] pics = { server.root() + "img/c1.png", server.root() + "img/c2.png", server.root() + "img/c3.png" };
		Intent intent = new Intent().putExtra("images", pics).putExtra("position", 2);
		HomeShowImageActivity activity = Robolectric.buildActivity(HomeShowImageActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		// the server's pictures are 64 px squares, the loading placeholder is smaller
		waitUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.image);
				if (image.getDrawable() == null || image.getDrawable().getIntrinsicWidth() != 64) return false;
			}
			// With position 2, the last of three, the pager builds only that page and its one
			// neighbour, so exactly two children. Each must hold a 64 px picture before the wait
			// ends.
			return pager.getChildCount() == 2;
		});
		// Once the picture is in, the page's progress bar is hidden.
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.bar).getVisibility());
	}
}
