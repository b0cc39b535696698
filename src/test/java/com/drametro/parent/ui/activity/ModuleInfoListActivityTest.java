/*
 * Tests the notice list, which mixes class and school notices. It covers row content, rows reused
 * for another notice, likes that land on their own notice for each user, and shares that are not
 * counted again by a listener left from an earlier screen. Likes and shares are checked by
 * counting matching records on the server rather than through the views.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.NurseryBean;
import com.drametro.parent.bean.Result;
import com.drametro.parent.unicom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModuleInfoListActivityTest extends ServerTestSupport {

	@Test
	public void listsTheClassAndSchoolNoticesAndOpensOnesComments() throws Exception {
		login();
		// This screen needs no extra, so the key and the value are both null.
		final ModuleInfoListActivity activity = open(ModuleInfoListActivity.class, null, null);
		ListView list = listOf(activity, R.id.notify_list);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("班级通知", text(first, R.id.module_message_type_name));
		assertEquals("明天春游", text(first, R.id.module_sender_title));
		assertEquals("评(1)", text(first, R.id.module_ping));
		View last = list.getAdapter().getView(1, null, list);
		assertEquals("园校通知", text(last, R.id.module_message_type_name));
		// The school notice's row hides its comment button.
		assertEquals(View.GONE, last.findViewById(R.id.module_center).getVisibility());

		// The first row's comment button opens HomeDetailActivity with the notice as "result",
		// here content queue id 13.
		first.findViewById(R.id.module_center).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("13", ((Result) detail.getSerializableExtra("result")).getContent_queue_id());
	}

	@Test
	public void aRowShownAgainForAnotherNoticeShowsItsTitleAndText() throws Exception {
		login();
		// Posting to module 2 with no title and no text puts an empty notice first in the list.
		server.teacherPost("2", null, null); // a notice with neither title nor text
		ListView list = listOf(open(ModuleInfoListActivity.class, null, null), R.id.notify_list);
		View row = list.getAdapter().getView(0, null, list);
		// The row for the empty notice hides its title view.
		assertEquals(View.GONE, row.findViewById(R.id.module_sender_title).getVisibility());
		row = list.getAdapter().getView(1, row, list); // the same view, scrolled to 明天春游
		// A reused row has to set its title and content visible again, since a view hidden for the
		// earlier notice stays GONE unless reset.
		assertEquals(View.VISIBLE, row.findViewById(R.id.module_sender_title).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.module_sender_content).getVisibility());
	}

	@Test
	public void aParentLikesOneNoticeThenAnother() throws Exception {
		login("13800000002", "123456"); // 李小红 likes both notices first, so that their rows show 赞
		// The other parent likes both notices through the item list of modules 2 and 14 together.
		NurseryBean notices = new NurseryBean();
		notices.setModule_id("2,14");
		notices.setModule_name("通知");
		ListView items = listOf(open(NurseryListActivity.class, "nursery", notices), R.id.nursery_list);
		items.getAdapter().getView(1, null, items).findViewById(R.id.nn_left).performClick();
		items.getAdapter().getView(2, null, items).findViewById(R.id.nn_left).performClick();
		// Both likes are stored before switching to the first parent.
		waitUntil(() -> matching("zans", "user", "1002") == 2);

		login();
		ListView list = listOf(open(ModuleInfoListActivity.class, null, null), R.id.notify_list);
		// The first parent then likes each notice from the notice list. Each like must be recorded
		// on its own post, 13 and 1.
		list.getAdapter().getView(0, null, list).findViewById(R.id.module_left).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.module_left).performClick();
		waitUntil(() -> matching("zans", "user", "1001", "post", "13") == 1 && matching("zans", "user", "1001", "post", "1") == 1);
	}

	/** From the kindergarten tab, opens the module at that place and shares its first item. */
	private static void shareFirstItemOf(MainActivity main, int module) throws Exception {
		main.findViewById(R.id.nursery).performClick();
		shadowOf((ListView) listOf(main, R.id.nursery_list)).performItemClick(module);
		ListView items = listOf(follow(main, NurseryListActivity.class), R.id.nursery_list);
		// Row 0 is the header, so row 1 is the first item. Its share button opens a dialog whose
		// first choice shares.
		items.getAdapter().getView(1, null, items).findViewById(R.id.nn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	public void aNoticesShareAfterAModulesShareCountsNothingMoreForTheItemSharedBefore() throws Exception {
		MainActivity main = openMain("13800000001");
		shareFirstItemOf(main, 0); // 通知: 明天春游, so that its row shows 转
		shareFirstItemOf(main, 1); // 家庭作业: 和爸爸妈妈一起读一本绘本
		// Notice 13 and homework 12 each have one share before the notice list is opened.
		waitUntil(() -> matching("posts", "id", "13", "shares", "1") == 1 && matching("posts", "id", "12", "shares", "1") == 1);

		main.findViewById(R.id.homepage).performClick();
		main.findViewById(R.id.home_user_notify).performClick();
		ListView list = listOf(follow(main, ModuleInfoListActivity.class), R.id.notify_list);
		// Sharing notice 13 again from the notice list must change no count, neither 13's nor
		// 12's.
		list.getAdapter().getView(0, null, list).findViewById(R.id.module_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Nothing marks the end of this step, so the test waits a fixed second before checking
		// that both counts are still one.
		final long later = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > later); // time for a share that an earlier listener would send
		assertEquals(1, matching("posts", "id", "12", "shares", "1"));
		assertEquals(1, matching("posts", "id", "13", "shares", "1"));
	}
}
