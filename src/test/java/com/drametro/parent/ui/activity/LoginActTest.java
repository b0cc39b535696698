/*
 * Exercises the login screen in five cases: a seeded parent's login, what that login leaves in
 * shared preferences and which service it starts, a login for an account without classes, the
 * empty-field checks with the wrong-password message, and the back key's exit dialog. The first
 * two go through the support class's login helper, which returns the intent the screen started.
 * The rest drive the activity's views directly.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.EditText;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest extends ServerTestSupport {

	@Test
	public void seededParentLogsInToTheMainScreen() throws Exception {
		// A successful login starts MainActivity and passes the LoginInfo from the answer as the
		// "info" extra.
		Intent main = login("13800000001");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1001", ((LoginInfo) main.getSerializableExtra("info")).result.user_id);
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(SharedPreferencesUtils.getBoolean(app, "HAS_LOGIN_SUCCEED"));
		// The default class is taken from the login answer's class list and kept for later
		// screens.
		assertEquals("210", SharedPreferencesUtils.getString(app, "DEFAULT_CLASS_ID"));
		assertEquals(PhotoUploadBackgroundService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// the password is kept as the MD5 the server takes, and the fields filled from it log in again
		assertEquals(CommonUtils.addMD5("123456"), SharedPreferencesUtils.getString(app, "PASSWORD"));
		// Nothing is typed into this fresh screen. The wait ends once any activity is started, and
		// that activity must be MainActivity.
		final LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
		again.findViewById(R.id.login).performClick();
		waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAccountWithNoClassYetLogsInWithoutADefaultClass() throws Exception {
		// A default class left by a previous account must be cleared when the new account has
		// none.
		SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "DEFAULT_CLASS_ID", "210"); // another account's
		// The login answer is replaced with one whose school has an empty class_info list.
		server.answer("api/login", "{\"status\":\"true\",\"result\":{\"user_id\":\"1009\",\"token\":\"t\","
				+ "\"school_info\":{\"school_id\":\"1\",\"school_name\":\"阳光幼儿园\",\"class_info\":[]}}}");
		assertEquals(MainActivity.class.getName(), login("13800000009").getComponent().getClassName());
		assertEquals("", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "DEFAULT_CLASS_ID"));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreToldApart() throws Exception {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// The field checks report at once, with no wait: an empty user name first, then an empty
		// password, each as a toast.
		login.findViewById(R.id.login).performClick();
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.username)).setText("13800000001");
		login.findViewById(R.id.login).performClick();
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.password)).setText("wrong");
		login.findViewById(R.id.login).performClick();
		// A wrong password is only found out by the server, so its toast arrives later, and no
		// activity is started.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void backKeyAsksBeforeTheProgramEnds() {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// The back key shows a dialog instead of finishing. The negative button leaves the
		// activity running and the process alive.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the button click posted, so the checks see its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!login.isFinishing() && !ShadowProcess.wasKilled(Process.myPid()));

		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button both finishes the activity and kills the process.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
