/*
 * Checks where the splash screen routes under different stored flags and server answers. Each test
 * sets the flags or the answer first, then calls routed(), which starts a splash, moves the main
 * looper three seconds ahead and reads the first activity that splash starts. On a first run the
 * splash goes to the guide pager, and the guide's start button stores the flag that sends later
 * runs to login. With a saved login and that flag set, the splash logs in again and opens the main
 * screen. When the saved login is refused, the success flag is cleared and the splash falls back
 * to login.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTestSupport {

	/** Starts the splash, lets its 3 seconds pass and returns where it routes to. */
	private static Intent routed() throws Exception {
		// setup() runs create, start and resume, so anything the splash posts while starting is
		// already queued before the clock is moved.
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Moving the paused main looper 3 seconds ahead runs what the splash posted for that
		// delay. The automatic login goes to the server, so the started activity can appear later,
		// which is why the next line waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideThenTheLogin() throws Exception {
		Intent guide = routed();
		assertEquals(Whatsnew.class.getName(), guide.getComponent().getClassName());
		Whatsnew whatsnew = Robolectric.buildActivity(Whatsnew.class, guide).setup().get();
		ViewPager pager = (ViewPager) whatsnew.findViewById(R.id.whatsnew_viewpager);
		// The guide has five pages, so item 4 is the last one. Idling lets the pager settle on it
		// before start is pressed.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		whatsnew.findViewById(R.id.startBtn).performClick();
		// Pressing start stores the guide flag, which is why the second routed() at the end of
		// this test reaches login instead of the guide.
		assertTrue(SharedPreferencesUtils.getBoolean(whatsnew, "HAS_ENTER_GUIDE_PAGE"));
		assertEquals(LoginAct.class.getName(), shadowOf(whatsnew).getNextStartedActivity().getComponent().getClassName());
		assertTrue(whatsnew.isFinishing());
		assertEquals(LoginAct.class.getName(), routed().getComponent().getClassName());
	}

	@Test
	public void secondStartLogsInByItself() throws Exception {
		// With a login stored and the guide flag already set, the splash skips the guide and logs
		// in on its own.
		login("13800000001");
		SharedPreferencesUtils.saveBoolean(RuntimeEnvironment.getApplication(), "HAS_ENTER_GUIDE_PAGE", true);
		Intent main = routed();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.hasExtra("info"));
		// Every captured log message is scanned for the addMD5 form of the password that the login
		// used.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(CommonUtils.addMD5("123456"))); // no credential in the log
		}
	}

	@Test
	public void aSavedLoginOfAnAccountWithNoClassYetStillLogsIn() throws Exception {
		login("13800000001");
		SharedPreferencesUtils.saveBoolean(RuntimeEnvironment.getApplication(), "HAS_ENTER_GUIDE_PAGE", true);
		// The login answer now carries a school whose class_info array is empty. Routing must
		// still reach the main screen, and the stored default class id must stay empty.
		server.answer("api/login", "{\"status\":\"true\",\"result\":{\"user_id\":\"1001\",\"token\":\"t\","
				+ "\"school_info\":{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\",\"class_info\":[]}}}");
		assertEquals(MainActivity.class.getName(), routed().getComponent().getClassName());
		assertEquals("", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "DEFAULT_CLASS_ID"));
	}

	@Test
	public void aRefusedSavedLoginLogsOut() throws Exception {
		Application any = RuntimeEnvironment.getApplication();
		login("13800000001");
		SharedPreferencesUtils.saveBoolean(any, "HAS_ENTER_GUIDE_PAGE", true);
		// Overwriting the stored password makes the server refuse the automatic login, which
		// should show the wrong-credentials toast and clear HAS_LOGIN_SUCCEED.
		SharedPreferencesUtils.saveString(any, "PASSWORD", "changed");
		Intent login = routed();
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(SharedPreferencesUtils.getBoolean(any, "HAS_LOGIN_SUCCEED"));

		// refused for a reason the app has no words for: the login page all the same
		SharedPreferencesUtils.saveBoolean(any, "HAS_LOGIN_SUCCEED", true);
		// The success flag is set again just before this, so the check after routing proves this
		// refusal cleared it, not the earlier one.
		server.answer("api/login", "{\"status\":\"false\",\"error_num\":\"-3\",\"error_msg\":\"账号已停用\"}");
		assertEquals(LoginAct.class.getName(), routed().getComponent().getClassName());
		assertFalse(SharedPreferencesUtils.getBoolean(any, "HAS_LOGIN_SUCCEED"));
	}
}
