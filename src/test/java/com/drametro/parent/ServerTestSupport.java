/*
 * Shared helpers for Robolectric tests that drive the app's screens against a local SchoolServer.
 * One static server is started once and reset before each test. The login helpers put a session
 * into the app's preferences and statics. The other helpers open activities, pump the main looper
 * until background answers arrive, and read the server's JSON state to check what the app sent.
 * Most helpers rely on waitUntil idling the main looper, so callbacks posted by background work
 * run on the test thread. Tests call login or openMain before opening screens that talk to the
 * server.
 */
package com.drametro.parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.ChatMsgEntity;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.Result;
import com.drametro.parent.gateway.backend.RemoteData;
import com.drametro.parent.ui.activity.LoginAct;
import com.drametro.parent.ui.activity.MainActivity;
import com.drametro.parent.ui.fragment.ChatItemAcitivityFragment;
import com.drametro.parent.ui.fragment.HomeFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.DensityUtil;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.drametro.stub.SchoolServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app against the stand-in school server (stubs/server). One server
 * serves the whole run: Robolectric keeps its sandbox, and the app's statics (ConstantValue), from
 * one test class to the next. It is started in @BeforeClass, which runs before the application is
 * created, so "school.server" is set before any app class reads it; each test starts from the seed.
 */
public abstract class ServerTestSupport {

	/**
	 * Static so it outlives each test class; it is null only until the first startServer call.
	 */
	protected static SchoolServer server;

	@BeforeClass
	public static void startServer() {
		// The null check keeps later test classes on the first server, so the system property is
		// set only once in a run.
		if (server == null) {
			server = SchoolServer.start(0);
			System.setProperty("school.server", server.root());
		}
	}

	@Before
	public void resetServer() {
		// Restoring the seed before every test keeps one test's posts, chats or password change
		// out of the next test.
		server.reset();
		DensityUtil.dip2px(RuntimeEnvironment.getApplication(), 88f); // as SplashActivity does at the start
	}

	/** Runs the main looper and waits (10 s at most) until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, not looper time, so background threads waiting on the
		// server keep running; with 20 ms sleeps the condition is checked about 500 times before
		// the AssertionError.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs the callbacks that background work posted to the main thread, so
			// the condition sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met within 10 s");
			// The sleep gives other threads time to answer between checks.
			Thread.sleep(20);
		}
	}

	/** The seeded parent 13800000001 logs in. */
	public static LoginInfo login() {
		return login("13800000001", "123456");
	}

	/** Logs in through LoginAct's screen (password 123456); returns the intent it starts MainActivity with. */
	public static Intent login(String mobile) throws Exception {
		// setup() runs create, start and resume, so the layout is inflated before the fields are
		// filled.
		final LoginAct screen = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) screen.findViewById(R.id.username)).setText(mobile);
		((EditText) screen.findViewById(R.id.password)).setText("123456");
		screen.findViewById(R.id.login).performClick();
		// The login call runs off the main thread, so the test waits until LoginAct has queued its
		// next activity; peek leaves the intent in place for getNextStartedActivity below.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Logs in as LoginAct does: its `login` call, then what it keeps (login info, default class, token). */
	public static LoginInfo login(String mobile, String password) {
		LSBApplication app = (LSBApplication) RuntimeEnvironment.getApplication();
		// The password goes out as its MD5 hex, and the JSON answer is parsed into LoginInfo with
		// Gson.
		LoginInfo info = GsonUtils.parser(new RemoteData(app).getData(ConstantValue.BaseURL + "login?username=" + mobile
				+ "&password=" + CommonUtils.addMD5(password) + "&app_type=1&device_token=" + CommonUtils.getdeviceToken(app)).toString(),
				LoginInfo.class);
		app.setLoginInfo(info);
		// The first class of the account becomes the default; an account with an empty class_info
		// would throw here.
		LoginInfo.LoginResul.SchoolInfo.ClassInfo cls = info.result.school_info.class_info[0];
		SharedPreferencesUtils.saveBoolean(app, "HAS_LOGIN_SUCCEED", true);
		SharedPreferencesUtils.saveString(app, "DEFAULT_CLASS_ID", cls.class_id);
		SharedPreferencesUtils.saveString(app, "DEFAULT_CLASS_NAME", cls.class_name);
		SharedPreferencesUtils.saveString(app, "DEFAULT_HEADMASTER_ID", cls.headmaster_id);
		SharedPreferencesUtils.saveString(app, "token", info.result.token);
		// The static ConstantValue.userInfo is set as well, and it outlives the test because the
		// app's statics persist across tests.
		ConstantValue.userInfo = info;
		return info;
	}

	/** Logs in through LoginAct's screen and opens the MainActivity it starts, once its home feed is in. */
	public static MainActivity openMain(String mobile) throws Exception {
		// MainActivity is built from the intent LoginAct started, so it sees the same extras the
		// real flow gives it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login(mobile)).setup().get();
		waitUntil(() -> HomeFragment.listView.getAdapter() != null); // no answer left to come
		return main;
	}

	/** The intent the app started that service with, the services started before it passed over. */
	public static Intent startedService(Class<?> service) {
		Intent started;
		// Each getNextStartedService call takes one intent off the queue, so the services skipped
		// here are gone for later calls.
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.getName().equals(started.getComponent().getClassName()));
		return started;
	}

	/** Opens the activity that `from` started last, which must be `screen`. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent, so follow consumes one start per call.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The screen's list (or grid) of that id, once it has an adapter. */
	@SuppressWarnings("unchecked")
	public static <T extends AbsListView> T listOf(final Activity screen, final int id) throws Exception {
		// The null check covers views that appear after the activity's own layout, and the adapter
		// check waits for the data to be set.
		waitUntil(() -> screen.findViewById(id) != null && ((AbsListView) screen.findViewById(id)).getAdapter() != null);
		return (T) screen.findViewById(id);
	}

	/** The home tab's feed, without the list's header and footer (null until it is loaded). */
	public static ListAdapter feed() {
		ListAdapter a = HomeFragment.listView.getAdapter();
		// The list has header or footer views, so its adapter is a HeaderViewListAdapter;
		// unwrapping it makes index 0 the first data row.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	public static int feedRows() {
		// Zero before the feed loads, so tests can poll it in waitUntil without a null check.
		return feed() == null ? 0 : feed().getCount();
	}

	public static Result feedRow(int i) {
		return (Result) feed().getItem(i);
	}

	/** The chat's last message. */
	public static ChatMsgEntity lastRow() {
		// Throws on an empty chat, because size() - 1 is then -1.
		return ChatItemAcitivityFragment.mDataArrays.get(ChatItemAcitivityFragment.mDataArrays.size() - 1);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Drags a finger down the view from fromY to toY (up where toY is smaller). */
	public static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Three events at x = 10, at 0, 10 and 20 ms after now, form one gesture; for example
		// drag(v, 100, 400) moves the finger 300 px down between DOWN and UP.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** The server's state: the list of that name (posts, comments, zans, chats, ...). */
	public static JsonArray state(String list) {
		// The whole state JSON is parsed again on each call, so the array is a snapshot and later
		// calls see new entries.
		return JsonParser.parseString(server.state()).getAsJsonObject().getAsJsonArray(list);
	}

	/** The newest entry of that list of the server's state. */
	public static JsonObject last(String list) {
		JsonArray entries = state(list);
		// The newest entry is the last element; on an empty list the index is -1 and get throws.
		return entries.get(entries.size() - 1).getAsJsonObject();
	}

	/** How many entries of that list of the server's state have these values (name, value, ...). */
	public static int matching(String list, String... pairs) {
		int n = 0;
		for (JsonElement e : state(list)) {
			boolean all = true;
			// pairs must alternate name and value and have an even length; for example
			// matching("chats", "content", "再发一次") counts the chats whose content equals that
			// text.
			for (int i = 0; i < pairs.length; i += 2) {
				JsonElement value = e.getAsJsonObject().get(pairs[i]);
				// A missing field counts as no match, and values are compared as strings, so a
				// numeric 3 matches "3".
				all &= value != null && pairs[i + 1].equals(value.getAsString());
			}
			n += all ? 1 : 0;
		}
		return n;
	}

	/** Opens the screen, with the extra in its intent where a key is given. */
	public static <T extends Activity> T open(Class<T> screen, String key, Serializable extra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// A null key opens the screen with a plain intent.
		if (key != null) intent.putExtra(key, extra);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Opens the screen and leaves it (destroyed) before the server answers its fragment's call, then
	 * runs the answer. The fragment logs the call's address, then its answer, under that tag.
	 */
	public static void leaveBeforeTheAnswer(Class<? extends Activity> screen, String key, String extra, final String tag) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (key != null) intent.putExtra(key, extra);
		// The activity is destroyed while the lock is still held, so the screen is gone before any
		// answer can be delivered.
		synchronized (server) { // the server answers no call meanwhile
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			// Waits up to 500 × 20 ms, about 10 s, until the fragment has logged the call's
			// address, meaning the request has left.
			for (int i = 0; i < 500 && ShadowLog.getLogsForTag(tag).isEmpty(); i++) Thread.sleep(20); // the call is on its way
			controller.pause().stop().destroy();
		}
		// More than one log entry under the tag means the fragment has also logged the answer,
		// which arrived after its activity was destroyed.
		waitUntil(() -> ShadowLog.getLogsForTag(tag).size() > 1);
	}

	/** Writes a picture as a camera does, a JPEG (Bitmap.compress) of 64x64 noise seeded by the file's name; returns its path. */
	public static String jpeg(File f) throws IOException {
		int[] colors = new int[64 * 64];
		// Seeding by the file's name gives the same pixels on every run, and different names give
		// different JPEGs, so assertStored can tell the pictures apart.
		Random r = new Random(f.getName().hashCode());
		// Forcing the top byte to 0xff makes every pixel opaque, whatever alpha bits nextInt
		// returns.
		for (int i = 0; i < colors.length; i++) colors[i] = 0xff000000 | r.nextInt();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(colors, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getAbsolutePath();
	}

	/** Asserts that the server stores these photo files, in any order, as the JPEGs the app sends of the pictures (decoded, compressed at 80). */
	public static void assertStored(JsonArray files, String... pictures) throws IOException {
		List<String> sent = new ArrayList<String>(), stored = new ArrayList<String>();
		for (String picture : pictures) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BitmapFactory.decodeFile(picture).compress(Bitmap.CompressFormat.JPEG, 80, out);
			// Base64 text is compared because byte arrays compare by reference, while strings
			// compare by content.
			sent.add(Base64.getEncoder().encodeToString(out.toByteArray()));
		}
		for (JsonElement file : files) {
			try (InputStream in = new URL(server.root() + "img/" + file.getAsString()).openStream()) {
				stored.add(Base64.getEncoder().encodeToString(in.readAllBytes()));
			}
		}
		// Sorting both lists makes the check ignore upload order while still counting duplicates.
		Collections.sort(sent);
		Collections.sort(stored);
		assertEquals(sent, stored);
	}
}
