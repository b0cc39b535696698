/*
 * Tests the kindergarten camera list. It lists the default class's cameras from the server and
 * opens the live view with the chosen camera's details. The corner button shows a strip for
 * switching cameras, and an expired token or a class without cameras is reported by toast. Each
 * test logs in first, since the screen reads the logged-in user's token and the saved default
 * class.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.draneto.cloudsee.ui.JVPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The kindergarten's cameras (module 98, as NurseryFragment opens it). */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerDemo_VideoTest extends ServerTestSupport {

	private static MediaPlayerDemo_Video open() {
		return open(MediaPlayerDemo_Video.class, "model", "98");
	}

	@Test
	public void listsTheClassCamerasAndATapOpensTheLiveView() throws Exception {
		login();
		MediaPlayerDemo_Video screen = open();
		ListView list = listOf(screen, R.id.list);

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("操场", text(list.getAdapter().getView(1, null, list), R.id.showcomment));
		// The loading dialog has closed once the list is filled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Tapping the first camera starts JVPlayActivity with its name, with id 81 as both Id and
		// sourceId, and with its login name.
		shadowOf(list).performItemClick(0);
		Intent live = shadowOf(screen).getNextStartedActivity();
		assertEquals(JVPlayActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("大一班教室", live.getStringExtra("Comment"));
		assertEquals(81, live.getIntExtra("Id", 0));
		assertEquals(81, live.getIntExtra("sourceId", 0));
		assertEquals("admin", live.getStringExtra("login_name"));
	}

	@Test
	public void theCornerButtonShowsTheCameraStripAndATapPicksACamera() throws Exception {
		login();
		MediaPlayerDemo_Video screen = open();
		// Waiting for the list first means the cameras have loaded before the corner button shows
		// the strip.
		listOf(screen, R.id.list);
		screen.findViewById(R.id.right_down).performClick();
		GridView strip = listOf(screen, R.id.horiaontal_scrollview_linearlayout_gridview);
		assertEquals(2, strip.getAdapter().getCount());
		assertEquals("操场", text(strip.getAdapter().getView(1, null, strip), R.id.text_item));

		// Picking the second camera in the strip sets the title to its name and leaves no loading
		// dialog open.
		shadowOf(strip).performItemClick(1);
		waitUntil(() -> "操场".equals(text(screen, R.id.title)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the school takes the first camera away after the strip listed it
		server.removeCamera(81);
		// The strip still lists camera 81, so picking it asks the server, which no longer has it
		// and answers with a not-found message, again without a dialog left open.
		screen.findViewById(R.id.right_down).performClick();
		shadowOf(strip).performItemClick(0);
		waitUntil(() -> "摄像头不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anErrorAnswerOrNoCamerasShowTheirMessage() throws Exception {
		login();
		// The expired token is set in the in-memory user info. The refused answer leaves the list
		// without an adapter.
		ConstantValue.userInfo.result.token = "expired";
		ListView list = (ListView) open().findViewById(R.id.list);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(list.getAdapter());

		// Clearing the toasts lets the second wait see only the new one.
		ShadowToast.reset();
		login();
		// Class 999 has no cameras, which gives the not-connected message.
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "DEFAULT_CLASS_ID", "999");
		open();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("幼儿园还没接入视频监控哦！", ShadowToast.getTextOfLatestToast());
	}
}
