package com.drametro.parent.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drametro.libs.i.GoBackListener;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.ui.activity.NotifyActivity;
import com.drametro.parent.unicom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BRBaseActivityTest {

	/** A screen whose title bar has the back row, which its own onClick ignores (as About's does). */
	public static class TitleBarScreen extends BRBaseActivity {
		int clicks;

		@Override
		protected void findViews() {
			LinearLayout back = new LinearLayout(this);
			back.setId(R.id.goBackLinear);
			setContentView(back);
			back.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			clicks++;
		}
	}

	/** A fragment that makes its own view, as HomeFragment and SettingFragment do. */
	public static class OwnViewFragment extends TPBaseFragment {
		boolean initSawView;
		int requestCode, resultCode;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			FrameLayout view = new FrameLayout(getActivity());
			View title = new View(getActivity());
			title.setId(R.id.title);
			view.addView(title);
			return view;
		}

		@Override
		public void init() {
			initSawView = findViewById(R.id.title) != null;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
		}
	}

	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aScreenWithoutLayoutOpensAndBecomesTheCurrentActivity() {
		NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class).setup().get();
		assertSame(activity, LSBApplication.getInstance().getCurrentActivity());
	}

	@Test
	public void backFinishesWithTheGoBackResultTheOpenerAsked() {
		Intent intent = new Intent().putExtra("GO_BACK", Activity.RESULT_OK);
		NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();
		pressBack(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		NotifyActivity plain = Robolectric.buildActivity(NotifyActivity.class).setup().get();
		pressBack(plain);
		assertTrue(plain.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).getResultCode());
	}

	@Test
	public void aGoBackListenerTakesTheBackKeyAndTheTitleBarBack() {
		final int[] calls = new int[1];
		TitleBarScreen activity = Robolectric.buildActivity(TitleBarScreen.class).setup().get();
		activity.setGoBackListener(new GoBackListener() {
			@Override
			public void goBack() {
				calls[0]++;
			}
		});
		pressBack(activity);
		activity.findViewById(R.id.goBackLinear).performClick();
		assertEquals(2, calls[0]);
		assertEquals(1, activity.clicks);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theTitleBarBackClosesAScreenThatIgnoresIt() {
		TitleBarScreen activity = Robolectric.buildActivity(TitleBarScreen.class).setup().get();
		activity.findViewById(R.id.goBackLinear).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fragmentHooksRunOnItsOwnViewAndResultsComeBackToIt() {
		ActivityController<NotifyActivity> controller = Robolectric.buildActivity(NotifyActivity.class).setup();
		NotifyActivity activity = controller.get();
		OwnViewFragment fragment = new OwnViewFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(fragment.initSawView);

		fragment.startActivityForResult(new Intent(activity, NotifyActivity.class), 2, Activity.RESULT_OK);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity.RESULT_OK, started.getIntExtra("GO_BACK", 0));
		shadowOf(activity).receiveResult(started, 1, new Intent());
		assertEquals(2, fragment.requestCode);
		assertEquals(1, fragment.resultCode);
	}
}
