/*
 * Drives the home tab of the main screen in a logged-in session. Setup finds the tab's fragment
 * and waits for the first page of the feed. The tests then check the rows, paging, the reload on a
 * user-action broadcast, and where the tab's entries lead. The fragment's list view and
 * failure-banner flag are static, so state set here outlives a test unless it is reset.
 */
package com.drametro.parent.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.NurseryBean;
import com.drametro.parent.ui.activity.MainActivity;
import com.drametro.parent.ui.activity.ModuleInfoListActivity;
import com.drametro.parent.ui.activity.NurseryListActivity;
import com.drametro.parent.ui.activity.TaskListActivity;
import com.drametro.parent.unicom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab of MainActivity, logged in as the seeded parent 王小明 (1001) of class 210. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ServerTestSupport {

	private MainActivity main;
	private HomeFragment home;

	@Before
	public void openHomeTab() throws Exception {
		main = openMain("13800000001");
		// The fragment is looked up under the string form of the tab button's id. Any other tag
		// gives null here, and every test then fails on getView.
		home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.homepage));
		// Ten rows is one full first page. Waiting for it keeps the tests from reading the list
		// while the first load is still running.
		waitUntil(() -> feedRows() == 10);
	}

	private View view(int id) {
		return home.getView().findViewById(id);
	}

	@Test
	public void feedShowsTheClassNewestFirstLoadsMoreAndRefreshesOnUserAction() throws Exception {
		assertEquals("王小明", text(home.getView(), R.id.home_user_name));
		// The adapter's getView builds a fresh row for position 0, the newest post, whether or not
		// that row is on screen.
		View first = feed().getView(0, null, HomeFragment.listView);
		assertEquals("明天春游", text(first, R.id.sender_title));
		assertEquals("请给孩子带好水壶和帽子。", text(first, R.id.send_content));
		assertEquals("班级通知", text(first, R.id.message_type_name));

		((View) HomeFragment.listView.findViewById(R.id.libs_listview_footer_content).getParent()).performClick();
		// Clicking the footer's parent asks for the next page. Thirteen rows means three older
		// posts were added after the first ten.
		waitUntil(() -> feedRows() == 13);
		assertEquals("五一放假通知", feedRow(12).getSend_title());

		server.teacherPost("7", "新的园所动态", "下周开放日。");
		// The broadcast makes the fragment reload from the top. The count drops back to one page
		// of ten, with the post just made first.
		main.sendBroadcast(new Intent("com.parent.android.USER_ACTION"));
		waitUntil(() -> feedRows() == 10 && "新的园所动态".equals(feedRow(0).getSend_title()));
	}

	@Test
	public void noticesEntriesAndTheUploadBannerOpenTheirLists() {
		view(R.id.home_user_notify).performClick();
		assertEquals(ModuleInfoListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		view(R.id.re_notify).performClick();
		assertEquals(View.GONE, view(R.id.re_notify).getVisibility());
		Intent notices = shadowOf(main).getNextStartedActivity();
		assertEquals(NurseryListActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals("2,14", ((NurseryBean) notices.getSerializableExtra("nursery")).getModule_id());

		// The flag is static and shared. It is cleared both before and after, so this test neither
		// depends on nor leaves behind a banner that was already seen.
		HomeFragment.hasShownFailedTitle = false;
		// With true and "3", the banner shows while the flag is clear. The second call below, made
		// once the banner has been seen, leaves it hidden.
		home.refreshData(true, "3");
		TextView banner = (TextView) view(R.id.noticeTitle);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("有内容发送失败，已存入任务列表。", banner.getText().toString());
		banner.performClick();
		assertEquals(TaskListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// once seen, the failure banner stays away
		home.refreshData(true, "3");
		assertEquals(View.GONE, banner.getVisibility());
		HomeFragment.hasShownFailedTitle = false;
	}
}
