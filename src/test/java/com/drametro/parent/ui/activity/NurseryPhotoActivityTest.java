/*
 * Drives the class-photo screens against the server behind ServerTestSupport. Each test logs in,
 * opens a screen with open, then reads adapters, clicks rows and checks either the next started
 * intent or the records counted by matching. The first test walks recent posts, the album tab and
 * creating an album. The second checks that sharing two rows counts once per post. The third
 * follows an album's grid into the pager of large pictures.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.Result;
import com.drametro.parent.unicom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Class photos: NurseryFragment's module "10,20", its albums, an album's grid and a picture. */
@RunWith(RobolectricTestRunner.class)
public class NurseryPhotoActivityTest extends ServerTestSupport {

	@Test
	public void recentPhotoPostsThenTheClassAlbums() throws Exception {
		login();
		NurseryPhotoActivity screen = open(NurseryPhotoActivity.class, null, null);
		ListView recent = listOf(screen, R.id.photo_recent_listview);
		assertEquals(2 + 2, recent.getCount());
		// getView with a null convertView inflates a fresh row, so the checks read what the
		// adapter binds for position 2 without scrolling the list.
		View row = recent.getAdapter().getView(2, null, recent);
		assertEquals("上传了3张照片到相册 《春游》", text(row, R.id.baby_txt_photo_desc));
		assertEquals(3, ((GridView) row.findViewById(R.id.gridview)).getAdapter().getCount());

		// The shadow's performItemClick goes through the list's item-click listener. The started
		// intent is only recorded and read back, so the test stays on this screen.
		shadowOf(recent).performItemClick(1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", ((Result) detail.getSerializableExtra("result")).content_queue_id);

		// Tapping pj_bj switches from the recent list to the album list, which is why the recent
		// list is expected to be GONE.
		screen.findViewById(R.id.pj_bj).performClick();
		ListView albums = listOf(screen, R.id.photo_list_listview);
		assertEquals(View.GONE, recent.getVisibility());
		assertEquals(2, albums.getCount());
		assertEquals("春游", text(albums.getAdapter().getView(1, null, albums), R.id.nur_n_photo));
		assertEquals("(3)", text(albums.getAdapter().getView(1, null, albums), R.id.nur_n_count));
		shadowOf(albums).performItemClick(1);
		Intent grid = shadowOf(screen).getNextStartedActivity();
		// Album row 1 carries id 31, the same id the grid test below builds by hand.
		assertEquals("31", ((Result) grid.getSerializableExtra("result")).getAlbum_id());

		// a new album shows on the next tap of the tab, in the row that opens it
		NewPhotoAlbumActivity create = open(NewPhotoAlbumActivity.class, null, null);
		((TextView) create.findViewById(R.id.albumName)).setText("毕业照");
		((TextView) create.findViewById(R.id.albumDes)).setText("大班毕业");
		// The album is created on its own screen. Waiting for it to finish means the create has
		// returned before the tab is tapped again.
		create.findViewById(R.id.add_micro_button).performClick();
		waitUntil(() -> create.isFinishing());
		screen.findViewById(R.id.pj_bj).performClick();
		// The list is reloaded on the tap, so its count goes from 2 to 3 only after this second
		// tap, and the new album is row 0.
		waitUntil(() -> albums.getCount() == 3);
		assertEquals("毕业照", text(albums.getAdapter().getView(0, null, albums), R.id.nur_n_photo));
		shadowOf(albums).performItemClick(0);
		assertEquals("毕业照", ((Result) shadowOf(screen).getNextStartedActivity().getSerializableExtra("result")).getAlnum_name());
	}

	@Test
	public void eachShareCountsOnceForTheItemShared() throws Exception {
		login();
		NurseryPhotoActivity screen = open(NurseryPhotoActivity.class, null, null);
		ListView recent = listOf(screen, R.id.photo_recent_listview);
		for (int row = 1; row <= 2; row++) {
			recent.getAdapter().getView(row, null, recent).findViewById(R.id.nn_right).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		// Both rows have had item 0 of their share menu picked. Post 5 reaching one share shows
		// the sends have gone out.
		waitUntil(() -> matching("posts", "id", "5", "shares", "1") == 1); // the second row's photos
		final long later = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > later); // time for a share that the first listener would send again
		// One share means post 6 was counted once; a 2 here would show a repeated send.
		assertEquals(1, matching("posts", "id", "6", "shares", "1")); // the first row's
	}

	@Test
	public void anAlbumsPicturesAndOneOfThemLarge() throws Exception {
		login();
		// The album is built by hand with the id and name the album list shows, and passed as the
		// "result" extra that the grid screen reads.
		Result album = new Result();
		album.setAlbum_id("31");
		album.setAlnum_name("春游");
		album.setModule_id(10);
		NurseryPhotoGridActivity screen = open(NurseryPhotoGridActivity.class, "result", album);
		GridView grid = listOf(screen, R.id.gridview);
		assertEquals("春游", text(screen, R.id.title));
		assertEquals(3, grid.getCount());

		// Clicking item 1 opens the preview at index 1, so the title is that index plus one over
		// the count. Paging to index 2 turns it to 3/3.
		shadowOf(grid).performItemClick(1);
		NurseryPhotoPreviewActivity preview = follow(screen, NurseryPhotoPreviewActivity.class);
		List<?> images = (List<?>) preview.getIntent().getSerializableExtra("images");
		assertEquals(3, images.size());
		assertEquals("2/3", text(preview, R.id.title));
		ViewPager pager = (ViewPager) preview.findViewById(R.id.vPager);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals("3/3", text(preview, R.id.title));
	}
}
