package com.drametro.parent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.drametro.stub.SchoolServer;

import org.junit.Before;
import org.junit.BeforeClass;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app against the stand-in school server (stubs/server). One server
 * serves the whole run: Robolectric keeps its sandbox, and the app's statics (ConstantValue), from
 * one test class to the next. It is started in @BeforeClass, which runs before the application is
 * created, so "school.server" is set before any app class reads it; each test starts from the seed.
 */
public abstract class ServerTestSupport {

	protected static SchoolServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = SchoolServer.start(0);
			System.setProperty("school.server", server.root());
		}
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	/** Logs the account in with LoginAct's own login call (this device's token) and keeps what LoginAct keeps. */
	public static LoginInfo logIn(String mobile, String password) throws Exception {
		Context c = LSBApplication.getInstance();
		HttpURLConnection conn = (HttpURLConnection) new URL(ConstantValue.BaseURL + "login?username=" + mobile + "&password="
				+ CommonUtils.addMD5(password) + "&app_type=1&device_token=" + CommonUtils.getdeviceToken(c)).openConnection();
		conn.setRequestMethod("POST");
		LoginInfo info = GsonUtils.parser(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next(), LoginInfo.class);
		LSBApplication.getInstance().setLoginInfo(info);
		ConstantValue.userInfo = info;
		SharedPreferencesUtils.saveBoolean(c, "HAS_LOGIN_SUCCEED", true);
		SharedPreferencesUtils.saveString(c, "token", info.result.token);
		LoginInfo.LoginResul.SchoolInfo.ClassInfo cls = info.result.school_info.class_info[0];
		SharedPreferencesUtils.saveString(c, "DEFAULT_CLASS_ID", cls.class_id);
		SharedPreferencesUtils.saveString(c, "DEFAULT_CLASS_NAME", cls.class_name);
		SharedPreferencesUtils.saveString(c, "DEFAULT_HEADMASTER_ID", cls.headmaster_id);
		return info;
	}

	/** Runs the main looper and waits (10 s at most) until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met within 10 s");
			Thread.sleep(20);
		}
	}
}
