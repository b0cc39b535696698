/*
 * Exercises the messages tab. The server plays a teacher who comments, the tab button opens the
 * comment list, and the likes and comments sub-tabs swap lists. Each test waits for the row count
 * that the server's data should give. The helpers go through the header-wrapping adapter the lists
 * carry and count only its wrapped adapter, so header and footer views never add to the totals.
 */
package com.drametro.parent.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.MessageZanResult;
import com.drametro.parent.ui.activity.EvaluationAvtivity;
import com.drametro.parent.ui.activity.HomeDetailActivity;
import com.drametro.parent.ui.activity.MainActivity;
import com.drametro.parent.ui.activity.PraiseActivity;
import com.drametro.parent.unicom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages tab of MainActivity: comments and likes on the seeded parent's (1001) posts. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest extends ServerTestSupport {

	private MainActivity main;

	@Before
	public void logInParent() throws Exception {
		main = openMain("13800000001");
	}

	private ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	private int rows(int id) {
		ListAdapter a = list(id).getAdapter();
		// A list with no adapter yet counts as empty, so the wait loops can poll before the first
		// load has set one.
		return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	private String text(int listId, int row, int id) {
		// Each call builds a new row view from the wrapped adapter and reads one text view from
		// it. Nothing has to be laid out on screen.
		return text(((HeaderViewListAdapter) list(listId).getAdapter()).getWrappedAdapter().getView(row, null, list(listId)), id);
	}

	@Test
	public void commentsAndLikesOnMyPostsAreListed() throws Exception {
		server.teacherComment("7", "画得真好！");
		main.findViewById(R.id.message).performClick();
		// Two rows: the comment just added and one already in the seed, newest first.
		waitUntil(() -> rows(R.id.pj_listview) == 2);
		assertEquals("陈老师", text(R.id.pj_listview, 0, R.id.msg_fname));
		assertEquals("画得真好！", text(R.id.pj_listview, 0, R.id.msg_comment));
		assertEquals("了我的成长日记", text(R.id.pj_listview, 0, R.id.msg_message_type_name));
		assertEquals("小明真勇敢！", text(R.id.pj_listview, 1, R.id.msg_comment));

		main.findViewById(R.id.zan_text).performClick();
		waitUntil(() -> rows(R.id.zan_listview) == 1);
		assertEquals("陈老师", text(R.id.zan_listview, 0, R.id.msg_fname));
		assertEquals("赞", text(R.id.zan_listview, 0, R.id.msg_action_type));
		// The list carries a header view, so the single like sits at position 1 of the whole list
		// in item clicks.
		shadowOf(list(R.id.zan_listview)).performItemClick(1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", ((MessageZanResult) detail.getSerializableExtra("result")).getContent_info().getContent_queue_id());

		// back to the comments: the first page is shown again, not a second one stacked over it
		main.findViewById(R.id.pj_text).performClick();
		// Idling the main looper lets the pending fragment transaction run before the manager's
		// fragments are counted.
		shadowOf(Looper.getMainLooper()).idle();
		int pages = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof EvaluationAvtivity) {
				pages++;
				assertTrue(f.isVisible());
			}
			if (f instanceof PraiseActivity) assertTrue(f.isHidden());
		}
		// Exactly one comments page must exist and be visible. The likes page is only hidden, not
		// removed.
		assertEquals(1, pages);
	}

	@Test
	public void moreCommentsLoadAfterTheLastOneShown() throws Exception {
		// Ten new comments fill the first page of ten exactly, which pushes the seeded comment
		// onto the second page.
		for (int i = 1; i <= 10; i++) server.teacherComment("7", "第" + i + "条");
		main.findViewById(R.id.message).performClick();
		waitUntil(() -> rows(R.id.pj_listview) == 10);
		assertEquals("第10条", text(R.id.pj_listview, 0, R.id.msg_comment));
		((View) list(R.id.pj_listview).findViewById(R.id.libs_listview_footer_content).getParent()).performClick();
		// Eleven rows: the footer click fetched the one comment older than the last one shown.
		waitUntil(() -> rows(R.id.pj_listview) == 11);
		assertEquals("小明真勇敢！", text(R.id.pj_listview, 10, R.id.msg_comment));
	}

	@Test
	public void withoutLoginInfoTheListsAskForNothing() throws Exception {
		((LSBApplication) main.getApplication()).setLoginInfo(null);
		main.findViewById(R.id.message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.zan_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.pj_text).performClick();
		drag(list(R.id.pj_listview), 0, 50);
		drag(list(R.id.pj_listview), 0, 400); // a pull to refresh
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows(R.id.pj_listview) + rows(R.id.zan_listview));
	}

	@Test
	public void aTabMarkedForRefreshLoadsAgainWhenShown() throws Exception {
		main.findViewById(R.id.message).performClick();
		waitUntil(() -> rows(R.id.pj_listview) == 1);
		// The comment is added while the tab already shows one row. A second row can therefore
		// only come from a reload when the tab is shown again.
		server.teacherComment("7", "画得真好！");
		main.findViewById(R.id.homepage).performClick();
		LSBApplication.isMessageFragmentNeedRefresh = true; // as a detail screen leaves it
		main.findViewById(R.id.message).performClick();
		waitUntil(() -> rows(R.id.pj_listview) == 2);
		// The flag is cleared after the reload, so later switches back to the tab do not reload
		// again.
		assertTrue(!LSBApplication.isMessageFragmentNeedRefresh);
	}
}
