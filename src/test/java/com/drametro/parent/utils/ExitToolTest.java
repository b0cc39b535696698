package com.drametro.parent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.drametro.parent.ui.activity.NotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitToolTest {

	@Test
	public void exitForgetsTheLoginClosesTheScreensAndOpensLogin() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.saveBoolean(app, "HAS_LOGIN_SUCCEED", true);
		NotifyActivity first = Robolectric.buildActivity(NotifyActivity.class).setup().get();
		NotifyActivity second = Robolectric.buildActivity(NotifyActivity.class).setup().get();

		new ExitTool().exit(second);

		assertFalse(SharedPreferencesUtils.getBoolean(app, "HAS_LOGIN_SUCCEED"));
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.drametro.parent.ui.activity.LoginAct", started.getComponent().getClassName());
	}
}
