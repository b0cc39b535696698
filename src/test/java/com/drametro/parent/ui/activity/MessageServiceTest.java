/*
 * Tests how news from the message service reaches the screens. Teacher chats update the home tab's
 * unread badge and an open chat, and renewed polls leave no timer threads. A chat opened after a
 * second main screen is destroyed still gets messages, and new comments and kindergarten posts
 * reload the message and nursery lists. Before each test the main screen is opened and the service
 * is created from the intent it started. After each test the service is destroyed.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.database.service.MessageInfoService;
import com.drametro.parent.ui.fragment.HomeFragment;
import com.drametro.parent.unicom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's message service: the long poll on the stand-in server's push, and where its news goes. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest extends ServerTestSupport {

	private MainActivity main;
	private ServiceController<MessageService> service;

	@Before
	public void startTheApp() throws Exception {
		main = openMain("13800000001");
		// The service is built from the intent MainActivity used to start it, and is only created
		// here, not started.
		service = Robolectric.buildService(MessageService.class, startedService(MessageService.class)).create();
	}

	@After
	public void stopTheService() {
		service.destroy(); // as stopService does: the poll is not renewed
	}

	/**
	 * Counts a list's rows, header and footer included. A list that is not shown yet, or has no
	 * adapter, counts as zero, so waits can poll it safely before it exists.
	 */
	private int rows(int list) {
		ListView l = (ListView) main.findViewById(list);
		return l == null || l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	@Test
	public void aTeacherMessageReachesTheHomeBadgeAndTheChat() throws Exception {
		// The badge is the home fragment's private chatCount field, read by reflection. The
		// fragment is tagged with the home tab's id.
		final TextView badge = ReflectionHelpers.getField(main.getSupportFragmentManager()
				.findFragmentByTag(String.valueOf(R.id.homepage)), "chatCount");
		waitUntil(() -> "1".equals(badge.getText().toString())); // the seeded chat: one from the teacher
		server.teacherChat("1001", "明天记得带雨伞");
		waitUntil(() -> "2".equals(badge.getText().toString()));

		main.findViewById(R.id.home_user_msg_icon).performClick();
		// Opening the chats hides the badge and leaves no unread messages in the local database.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, new MessageInfoService(main).getUnReadableMessage("3"));
		follow(main, ChatItemActivity.class);
		assertEquals("明天记得带雨伞", lastRow().getText());
		server.teacherChat("1001", "下午三点接孩子");
		// The chat that is open shows a message arriving while it is in front, as its last row.
		waitUntil(() -> "下午三点接孩子".equals(lastRow().getText()));
		assertEquals(true, lastRow().getMsgType());
	}

	/**
	 * Counts live threads whose names start with Timer-, the default name java.util.Timer gives
	 * its threads.
	 */
	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void theNextPollLeavesNoThreadBehind() throws Exception {
		final long before = timerThreads();
		final TextView badge = ReflectionHelpers.getField(main.getSupportFragmentManager()
				.findFragmentByTag(String.valueOf(R.id.homepage)), "chatCount");
		// Three more chats take the badge from 1 to 4. Each count seen means one poll was answered
		// and the next was set up.
		for (int i = 2; i <= 4; i++) {
			server.teacherChat("1001", "第" + i + "条");
			final String count = String.valueOf(i);
			waitUntil(() -> count.equals(badge.getText().toString())); // a poll answered, the next one built
		}
		// The Timer threads of finished polls must end, bringing the count back to its level at
		// the start.
		waitUntil(() -> timerThreads() <= before);
	}

	@Test
	public void aMessageReachesTheOpenChatOnceAnotherMainScreenIsGone() throws Exception {
		ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class, login("13800000001")).setup();
		// HomeFragment.listView is static, so this waits for the second screen's home tab to load
		// before that screen is destroyed.
		waitUntil(() -> HomeFragment.listView.getAdapter() != null);
		other.pause().stop().destroy(); // its home tab was the last to follow the chat count
		main.findViewById(R.id.home_user_msg_icon).performClick();
		follow(main, ChatItemActivity.class);
		server.teacherChat("1001", "下午三点接孩子");
		waitUntil(() -> "下午三点接孩子".equals(lastRow().getText()));
	}

	@Test
	public void newCommentsAndKindergartenNewsReloadTheScreensShowingThem() throws Exception {
		main.findViewById(R.id.message).performClick();
		waitUntil(() -> rows(R.id.pj_listview) == 3); // header, the seeded comment, footer
		server.teacherComment("7", "又进步了");
		// The new comment reloads the list, one row more.
		waitUntil(() -> rows(R.id.pj_listview) == 4);

		main.findViewById(R.id.nursery).performClick();
		// The nursery tab lists nine modules. A new post in module 7 keeps nine rows but changes
		// the newest title shown in the fourth row, position 3.
		waitUntil(() -> rows(R.id.nursery_list) == 9);
		final ListView modules = (ListView) main.findViewById(R.id.nursery_list);
		server.teacherPost("7", "运动会延期", "改到下周五。");
		waitUntil(() -> rows(R.id.nursery_list) == 9 && "运动会延期".equals(
				text(modules.getAdapter().getView(3, null, modules), R.id.txt_np_photo_new)));
	}
}
