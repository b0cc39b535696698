/*
 * Drives the profile, password-change and settings screens for the seeded parent, logged in with
 * login() before each test. The profile test waits for the server's data to fill the fields, then
 * checks that the password row starts ModifyPassword. The password test walks the field checks,
 * one toast per press. A valid change then starts LoginAct, clears the login flag and puts the new
 * password's MD5 into the server's state. The last test removes the login info and expects the
 * class row and ChooseClass to offer nothing.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The own profile (selfinfo) and the password change (setpassword), opened as the settings open them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ServerTestSupport {

	@Before
	public void signIn() throws Exception {
		// login() leaves the token and login info in the app and its preferences, where these
		// screens read them.
		login();
	}

	@Test
	public void theProfileShowsTheServersDataAndOpensThePasswordChange() throws Exception {
		final EditMyInfoActivity info = open(EditMyInfoActivity.class, null, null);
		// The fields fill only once the server answers, so the name is polled instead of read at
		// once.
		waitUntil(() -> "王小明".equals(text(info, R.id.userName)));
		assertEquals("男", text(info, R.id.sex));
		assertEquals("2019-05-01", text(info, R.id.birthday));
		assertEquals("北京", text(info, R.id.birthPlace));
		assertEquals("13800000001", text(info, R.id.phoneNum));

		info.findViewById(R.id.modify_password_layout).performClick();
		assertEquals(ModifyPassword.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePasswordChangeChecksItsFieldsThenChangesItAndSignsOut() throws Exception {
		final ModifyPassword screen = open(ModifyPassword.class, null, null);
		((EditText) screen.findViewById(R.id.mPassword)).setText("123456");
		((EditText) screen.findViewById(R.id.modify_newPassword)).setText("654321");
		screen.findViewById(R.id.add_micro_button).performClick();
		// With the old and new passwords filled but the confirmation empty, the missing
		// confirmation is the check that fails.
		assertEquals("确认新密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.modify_sureNewPassword)).setText("654320");
		// The confirmation 654320 differs from 654321 by one digit, which is enough to fail the
		// match check.
		screen.findViewById(R.id.add_micro_button).performClick();
		assertEquals("新密码和确认新密码不一致", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.modify_sureNewPassword)).setText("654321");
		screen.findViewById(R.id.add_micro_button).performClick();
		// LoginAct is looked for on the application's shadow, because that is where the screen's
		// start is recorded.
		waitUntil(() -> shadowOf(screen.getApplication()).peekNextStartedActivity() != null);

		assertEquals("com.drametro.parent.ui.activity.LoginAct", shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertFalse(SharedPreferencesUtils.getBoolean(screen, "HAS_LOGIN_SUCCEED"));
		assertTrue(screen.isFinishing());
		// The server's state holds passwords as MD5 hex, so the new password is found by its
		// digest.
		assertTrue(server.state().contains(CommonUtils.addMD5("654321")));
	}

	@Test
	public void withoutLoginInfoTheClassRowOffersNoChoice() {
		// With no login info, a click on the class row starts nothing, and ChooseClass lists zero
		// classes.
		LSBApplication.getInstance().setLoginInfo(null);
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		screen.findViewById(R.id.class_layout).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		ChooseClass classes = Robolectric.buildActivity(ChooseClass.class).setup().get(); // as the settings tab opens it
		assertEquals(0, ((ListView) classes.findViewById(R.id.choose_list)).getCount());
	}
}
