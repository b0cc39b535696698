package com.drametro.parent.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.drametro.parent.ui.activity.About;
import com.drametro.parent.ui.activity.ChooseClass;
import com.drametro.parent.ui.activity.EditMyInfoActivity;
import com.drametro.parent.ui.activity.TaskListActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The settings tab: summary, switches and the rows' screens, against the seeded parent. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest extends ServerTestSupport {

	private FragmentActivity host;
	private View tab;

	@Before
	public void openTheTab() throws Exception {
		login();
		PhotoUploadInfo task = new PhotoUploadInfo();
		task.setTaskId("t1");
		task.setStatus("2");
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		new PhotoUploadInfoService(host).insertData(task);
		FileOutputStream cached = new FileOutputStream(new File(host.getCacheDir(), "x"));
		cached.write(new byte[3000]);
		cached.close();
		SettingFragment fragment = new SettingFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		tab = fragment.getView();
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private String opened(int row) {
		tab.findViewById(row).performClick();
		return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theTabSumsUpTheAccountAndKeepsItsSwitches() {
		assertEquals("王小明", text(R.id.myinfo_name));
		assertEquals("13800000001", text(R.id.mobile));
		assertEquals("阳光幼儿园", text(R.id.set_school_name));
		assertEquals("大一班", text(R.id.class_name));
		assertEquals("1", text(R.id.taskImage));
		assertEquals("2k", text(R.id.cacheNum));

		((ToggleButton) tab.findViewById(R.id.toggle_pic)).performClick();
		assertTrue(SharedPreferencesUtils.getBoolean(host, "ONLY_ALOW_WIFY_PIC"));
		tab.findViewById(R.id.clean).performClick();
		assertEquals("0k", text(R.id.cacheNum));
		assertEquals(0, host.getCacheDir().listFiles().length);
	}

	@Test
	public void theRowsOpenTheirScreens() {
		assertEquals(EditMyInfoActivity.class.getName(), opened(R.id.my_self));
		assertEquals(TaskListActivity.class.getName(), opened(R.id.task));
		assertEquals(About.class.getName(), opened(R.id.about_hv));

		tab.findViewById(R.id.call).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01055501234", call.getDataString());

		tab.findViewById(R.id.feedback).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aChosenClassBecomesTheDefaultWithItsHeadmaster() {
		tab.findViewById(R.id.class_layout).performClick();
		Intent choose = shadowOf(host).getNextStartedActivity();
		assertEquals(ChooseClass.class.getName(), choose.getComponent().getClassName());
		ChooseClass screen = Robolectric.buildActivity(ChooseClass.class, choose).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView classes = (ListView) screen.findViewById(R.id.choose_list);
		assertEquals(2, classes.getCount());
		shadowOf(classes).performItemClick(1);
		assertTrue(screen.isFinishing());

		shadowOf(host).receiveResult(choose, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		assertEquals("中一班", text(R.id.class_name));
		assertEquals("211", SharedPreferencesUtils.getString(host, "DEFAULT_CLASS_ID"));
		assertEquals("中一班", SharedPreferencesUtils.getString(host, "DEFAULT_CLASS_NAME"));
		assertEquals("4", SharedPreferencesUtils.getString(host, "DEFAULT_HEADMASTER_ID"));
	}

	@Test
	public void exitSignsOutToTheLoginScreen() {
		tab.findViewById(R.id.exit).performClick();
		assertTrue(host.isFinishing());
		assertFalse(SharedPreferencesUtils.getBoolean(host, "HAS_LOGIN_SUCCEED"));
		assertEquals("com.drametro.parent.ui.activity.LoginAct",
				shadowOf(host.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
