package com.drametro.parent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drametro.stub.SchoolServer;

import org.junit.Before;
import org.junit.BeforeClass;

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
