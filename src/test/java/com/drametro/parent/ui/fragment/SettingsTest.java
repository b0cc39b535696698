/*
 * Runs every settings test twice, once with the settings as the main screen's tab and once as a
 * separate screen. Both runs share one set of helpers. open seeds a pending upload task and a
 * cache file, logs in, reaches the settings by the path for that host, and keeps the activity that
 * holds them in host. find looks views up on host, next reads the main screen's start queue, and
 * confirm presses the positive button of the latest dialog. Where the two hosts behave differently
 * (a confirm step, the class chooser, the update check), the tests branch on tab.
 */
package com.drametro.parent.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.database.service.PhotoUploadInfoService;
import com.drametro.parent.gateway.backend.RemoteData;
import com.drametro.parent.ui.activity.About;
import com.drametro.parent.ui.activity.ChooseClass;
import com.drametro.parent.ui.activity.EditMyInfoActivity;
import com.drametro.parent.ui.activity.MainActivity;
import com.drametro.parent.ui.activity.SettingActivity;
import com.drametro.parent.ui.activity.TaskListActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collection;

/**
 * The settings, both as the main screen's tab (SettingFragment) and as the screen the baby tab's
 * header opens (SettingActivity): the same layout and jobs.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SettingsTest extends ServerTestSupport {

	@Parameters(name = "{0}")
	public static Collection<Object[]> hosts() {
		// The name pattern puts "tab" or "screen" into each test's name. The constructor turns
		// that same string into the tab flag.
		return Arrays.asList(new Object[][] { { "tab" }, { "screen" } });
	}

	private final boolean tab;
	private MainActivity main;
	private FragmentActivity host;

	public SettingsTest(String host) {
		tab = "tab".equals(host);
	}

	private void open(String mobile) throws Exception {
		PhotoUploadInfo task = new PhotoUploadInfo();
		task.setTaskId("t1");
		// A task with status "2" is what makes the task count on the settings read 1.
		task.setStatus("2");
		main = openMain(mobile);
		new PhotoUploadInfoService(main).insertData(task);
		FileOutputStream cached = new FileOutputStream(new File(main.getCacheDir(), "x"));
		// 3000 bytes of cache give a nonzero size, so the cache line cannot read "0k" until it is
		// cleaned.
		cached.write(new byte[3000]);
		cached.close();
		if (tab) {
			main.findViewById(R.id.more).performClick();
			host = main;
		} else {
			main.findViewById(R.id.baby).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.baby_user_msg_linear).performClick();
			// follow gives the settings screen that the baby tab's header started, so host is that
			// screen rather than the main screen.
			host = follow(main, SettingActivity.class);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent next() {
		return shadowOf(main).getNextStartedActivity(); // the app's one queue: what any of its screens started
	}

	private View find(int id) {
		View v = host.findViewById(id);
		// A view that is absent from host, or not shown there, is looked up again from the
		// window's decor view, so a visible copy elsewhere in the window is found.
		return v != null && v.isShown() ? v : host.getWindow().getDecorView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private String opened(int row) {
		find(row).performClick();
		return next().getComponent().getClassName();
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theSummaryAndTheSwitches() throws Exception {
		open("13800000001");
		assertEquals("王小明", text(R.id.myinfo_name));
		assertEquals("13800000001", text(R.id.mobile));
		assertEquals("阳光幼儿园", text(R.id.set_school_name));
		assertEquals("大一班", text(R.id.class_name));
		assertEquals("1", text(R.id.taskImage));
		assertFalse("0k".equals(text(R.id.cacheNum)));

		((ToggleButton) find(R.id.toggle_pic)).performClick();
		assertTrue(SharedPreferencesUtils.getBoolean(host, "ONLY_ALOW_WIFY_PIC"));
		find(R.id.clean).performClick();
		assertEquals("0k", text(R.id.cacheNum));
		// Cleaning resets the shown size and also empties the cache directory, including the file
		// that open wrote.
		assertEquals(0, host.getCacheDir().listFiles().length);
	}

	@Test
	public void theRowsOpenTheirScreens() throws Exception {
		open("13800000001");
		assertEquals(EditMyInfoActivity.class.getName(), opened(R.id.my_self));
		assertEquals(TaskListActivity.class.getName(), opened(R.id.task));
		find(R.id.about_hv).performClick();
		About about = follow(main, About.class);
		about.findViewById(R.id.goBackLinear).performClick();
		assertTrue(about.isFinishing());

		find(R.id.call).performClick();
		confirm();
		Intent call = next();
		// The call row starts a direct call action, not a dial screen, and only after the dialog's
		// positive button is pressed.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01055501234", call.getDataString());

		find(R.id.feedback).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Only the screen host is checked for the update row, so the tab run skips this step.
		if (!tab) {
			find(R.id.checkupdata).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("当已经是最新版本！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aChosenClassBecomesTheDefaultWithItsHeadmasterForLaterCallsAndTheLoadedTabs() throws Exception {
		open("13800000001"); // the home tab loaded (and, for the screen, the baby tab)
		find(R.id.class_layout).performClick();
		Intent choose = shadowOf(host).getNextStartedActivity();
		// The chooser is built from the very intent host started, and its result is then fed back
		// to host by hand.
		ChooseClass screen = Robolectric.buildActivity(ChooseClass.class, choose).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Position 1 picks this account's second class, which has its own headmaster.
		shadowOf((ListView) screen.findViewById(R.id.choose_list)).performItemClick(1);
		assertTrue(screen.isFinishing());
		shadowOf(host).receiveResult(choose, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		assertEquals("中一班", text(R.id.class_name));
		assertEquals("211", SharedPreferencesUtils.getString(host, "DEFAULT_CLASS_ID"));
		assertEquals("中一班", SharedPreferencesUtils.getString(host, "DEFAULT_CLASS_NAME"));
		assertEquals("4", SharedPreferencesUtils.getString(host, "DEFAULT_HEADMASTER_ID"));
		main.findViewById(R.id.homepage).performClick();
		// The home tab must reload for the new class, whose feed holds a single homework post.
		waitUntil(() -> feedRows() == 1 && "数一数家里有几扇窗户。".equals(feedRow(0).getSend_content()));
		main.findViewById(R.id.baby).performClick();
		// The baby timeline, loaded before the switch, must reload too: it then has two entries,
		// the second being the new class's homework.
		waitUntil(() -> BabyFragmentTest.timeline(main).size() == 2
				&& "数一数家里有几扇窗户。".equals(BabyFragmentTest.timeline(main).get(1).getSend_content()));
	}

	@Test
	public void withOneClassTheScreenHasNothingToChoose() throws Exception {
		// This account has a single class. The screen starts nothing and hides its arrow, while
		// the tab still opens the chooser.
		open("13800000002");
		find(R.id.class_layout).performClick();
		if (tab) {
			assertEquals(ChooseClass.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		} else {
			assertNull(shadowOf(host).getNextStartedActivity());
			assertEquals(View.GONE, find(R.id.setting_class_goright).getVisibility());
		}
	}

	@Test
	public void exitSignsOutToTheLoginScreen() throws Exception {
		open("13800000001");
		String token = SharedPreferencesUtils.getString(host, "token");
		find(R.id.exit).performClick();
		if (!tab) {
			confirm();
		}
		// Signing out finishes asynchronously, so the test waits for the application's start queue
		// to receive the login screen.
		waitUntil(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null);
		assertEquals("com.drametro.parent.ui.activity.LoginAct",
				shadowOf(host.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(SharedPreferencesUtils.getBoolean(host, "HAS_LOGIN_SUCCEED"));
		if (tab) {
			assertTrue(main.isFinishing());
		} else {
			// The server now rejects the old token with error_num "-1", so the session ended on
			// the server as well.
			assertEquals("-1", new RemoteData(host).postData(ConstantValue.BaseURL + "selfinfo?token=" + token).getString("error_num"));
		}
	}
}
