/*
 * Checks the main screen after login. Each bottom tab shows its fragment, the add button's popup
 * menu starts the upload and diary screens, a lost network shows a notice on the home tab, and a
 * session the server no longer holds sends the user back to login. Each test sets the shared field
 * main before the helpers use it.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.ui.fragment.BabyFragment;
import com.drametro.parent.ui.fragment.HomeFragment;
import com.drametro.parent.ui.fragment.MessageFragment;
import com.drametro.parent.ui.fragment.NurseryFragment;
import com.drametro.parent.ui.fragment.SettingFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestSupport {

	private MainActivity main;

	/**
	 * Clicks a tab, then idles the main looper so the fragment transaction commits. The fragment
	 * is looked up by a tag equal to the tab's view id as a string, and it must be visible.
	 */
	private Fragment tab(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
		assertTrue(shown.isVisible());
		return shown;
	}

	/**
	 * Takes the next activity the main screen started and removes it from the queue, so each call
	 * sees a new one.
	 */
	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void tabsAndTheAddMenuAreReachable() throws Exception {
		main = openMain("13800000001");
		// Opening the main screen starts MessageService.
		startedService(MessageService.class);

		assertTrue(tab(R.id.baby) instanceof BabyFragment);
		assertTrue(tab(R.id.nursery) instanceof NurseryFragment);
		assertTrue(tab(R.id.message) instanceof MessageFragment);
		assertTrue(tab(R.id.more) instanceof SettingFragment);
		assertTrue(tab(R.id.homepage) instanceof HomeFragment);

		main.findViewById(R.id.add).performClick();
		// The popup is reached through the application shadow as the latest popup window shown.
		PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.photoUpload).performClick();
		assertEquals(AlbumRecentlyActivity.class.getName(), next().getComponent().getClassName());
		// The menu is opened again for the second item. The diary screen is started for a result,
		// so it is read from the for-result queue, and choosing it closes the menu.
		main.findViewById(R.id.add).performClick();
		menu.getContentView().findViewById(R.id.writeDiary).performClick();
		assertEquals(WriteDiaryActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(!menu.isShowing());
	}

	@Test
	public void aLostNetworkShowsOnTheHomeTab() throws Exception {
		main = openMain("13800000001");
		// With no active network, the connectivity broadcast makes the home tab show its notice
		// text.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.noticeTitle).getVisibility());
		assertEquals("当前网络不可用，请检查你的网络设置", text(main, R.id.noticeTitle));
	}

	@Test
	public void aSessionTheServerRefusesLogsOutToTheLogin() throws Exception {
		Intent loggedIn = login("13800000001");
		// Resetting the server drops the session the login made. A MainActivity built from the old
		// login intent is therefore refused: it finishes, opens LoginAct and clears the login
		// flag.
		server.reset();
		main = Robolectric.buildActivity(MainActivity.class, loggedIn).setup().get();
		waitUntil(main::isFinishing);
		assertEquals(LoginAct.class.getName(), next().getComponent().getClassName());
		assertTrue(!SharedPreferencesUtils.getBoolean(main, "HAS_LOGIN_SUCCEED"));
	}
}
