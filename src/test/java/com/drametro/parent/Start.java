/*
 * Follows the app's launch routing under Robolectric and prints where it stops. Each step advances
 * the main looper's clock by 100 ms. Whenever the current activity has started another, that
 * activity is built from the intent and the quiet time restarts, so the loop ends only after 3 s
 * with no new start. The last screen's class is printed, then its shown texts or hints, found by
 * walking the view tree.
 */
package com.drametro.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.parent.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command, not a test: `mvn -B -q test -Dtest=Start`. Starts the stand-in
 * school server, launches SplashActivity in the real LSBApplication under Robolectric, runs the
 * main looper through the splash's routing (following the activities it starts) and prints the
 * screen it ends on with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends ServerTestSupport {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (long quiet = 0; quiet < 3000; quiet += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real sleep lets background threads that talk to the server finish between looper
			// steps.
			Thread.sleep(20);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				activity = Robolectric.buildActivity(cls, next).setup().get();
				// Resetting quiet lets a chain of screens take longer than 3 s in total.
				quiet = 0;
			}
		}
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint, so blank input fields still show their prompt.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) System.out.println("  " + shown);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
