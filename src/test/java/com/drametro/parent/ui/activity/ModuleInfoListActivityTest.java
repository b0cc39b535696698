package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.Result;
import com.drametro.parent.unicom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleInfoListActivityTest extends ServerTestSupport {

	@Test
	public void listsTheClassAndSchoolNoticesAndOpensOnesComments() throws Exception {
		login();
		final ModuleInfoListActivity activity = Robolectric.buildActivity(ModuleInfoListActivity.class,
				new Intent().putExtra("GO_BACK", -1)).setup().get();
		ListView list = listOf(activity, R.id.notify_list);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("班级通知", text(first, R.id.module_message_type_name));
		assertEquals("明天春游", text(first, R.id.module_sender_title));
		assertEquals("评(1)", text(first, R.id.module_ping));
		View last = list.getAdapter().getView(1, null, list);
		assertEquals("园校通知", text(last, R.id.module_message_type_name));
		assertEquals(View.GONE, last.findViewById(R.id.module_center).getVisibility());

		first.findViewById(R.id.module_center).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("13", ((Result) detail.getSerializableExtra("result")).getContent_queue_id());
	}
}
