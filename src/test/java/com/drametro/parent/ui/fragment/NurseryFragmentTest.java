/*
 * Checks the kindergarten tab. Without a login, tapping the tab must leave no loading dialog
 * showing. With a login, each module row shows its name, latest title and new-post mark, and a tap
 * opens that module's screen with the right extras.
 */
package com.drametro.parent.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.NurseryBean;
import com.drametro.parent.ui.activity.MainActivity;
import com.drametro.parent.ui.activity.MediaPlayerDemo_Video;
import com.drametro.parent.ui.activity.NurseryListActivity;
import com.drametro.parent.ui.activity.NurseryPhotoActivity;
import com.drametro.parent.ui.activity.SignInActivity;
import com.drametro.parent.unicom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NurseryFragmentTest extends ServerTestSupport {

	@Test
	public void withoutTheLoginNoLoadingDialogStaysUp() throws Exception {
		MainActivity host = openMain("13800000001");
		// The login info is cleared only after the main screen has opened, so only the tab's own
		// load runs without it.
		LSBApplication.getInstance().setLoginInfo(null);
		host.findViewById(R.id.nursery).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The tab's loading dialog must be closed again even though the load has no login to use.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theModulesWithTheirNewMarksAndWhereATapLeads() throws Exception {
		MainActivity host = openMain("13800000001");
		host.findViewById(R.id.nursery).performClick(); // the kindergarten tab
		ListView list = listOf(host, R.id.nursery_list);
		// Nine rows, one for each module the server lists for this class.
		assertEquals(9, list.getCount());
		View notices = list.getAdapter().getView(0, null, list);
		assertEquals("通知", text(notices, R.id.txt_np_photo_name));
		assertEquals("明天春游", text(notices, R.id.txt_np_photo_new));
		assertEquals(View.VISIBLE, notices.findViewById(R.id.nursery_count_photo).getVisibility());
		// Row 7 has no new posts, so its count mark is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(7, null, list).findViewById(R.id.nursery_count_photo).getVisibility());

		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(NurseryListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("6", ((NurseryBean) intent.getSerializableExtra("nursery")).getModule_id());
		// Opening a module clears its new mark: row 1, built again, now has the mark hidden.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.nursery_count_photo).getVisibility());
		shadowOf(list).performItemClick(6);
		assertEquals(NurseryPhotoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(7);
		intent = shadowOf(host).getNextStartedActivity();
		assertEquals(MediaPlayerDemo_Video.class.getName(), intent.getComponent().getClassName());
		// The video row passes its module id as the "model" string extra rather than as a
		// serialized bean.
		assertEquals("98", intent.getStringExtra("model"));
		shadowOf(list).performItemClick(8);
		assertEquals(SignInActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
