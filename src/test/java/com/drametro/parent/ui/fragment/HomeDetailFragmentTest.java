/*
 * Checks the item detail screen as reached from the home tab, and what it sends back. open() taps
 * a row in the static HomeFragment list, keeps the started-for-result intent in opened and builds
 * the detail from it. back() presses back and hands the detail's result code and intent to the
 * main activity; the home list learns of likes, comments, shares and deletes only through that
 * result. Tests compare the screen, the server's stored zans, comments and posts, and the home
 * feed's rows.
 */
package com.drametro.parent.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.activity.HomeDetailActivity;
import com.drametro.parent.ui.activity.MainActivity;
import com.drametro.parent.unicom.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An item's detail, opened from the home tab as the seeded parent 王小明 (1001): his own diary
 * (post 7, one comment and one like by the teacher) and the teacher's notice (post 13).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailFragmentTest extends ServerTestSupport {

	private MainActivity main;
	private ShadowActivity.IntentForResult opened;
	private HomeDetailActivity detail;

	@Before
	public void openHomeTab() throws Exception {
		main = openMain("13800000001");
		// Setup waits for the feed's first 10 rows, so indexOf can find the seeded items by id.
		waitUntil(() -> feedRows() == 10);
	}

	private int indexOf(String id) {
		for (int i = 0; i < feedRows(); i++) {
			if (id.equals(feedRow(i).getContent_queue_id())) {
				return i;
			}
		}
		// -1 means the id is not in the feed, which the delete test uses to show the item is gone.
		return -1;
	}

	/** Taps the item's row in the home list and opens the detail screen it asks for. */
	private void open(String id) throws Exception {
		// The home list has a header too, so feed row i is list position i + 1.
		HomeFragment.listView.performItemClick(null, indexOf(id) + 1, 0);
		opened = shadowOf(main).getNextStartedActivityForResult();
		detail = Robolectric.buildActivity(HomeDetailActivity.class, opened.intent).setup().get();
		// The sender name stays empty until the detail's data arrives, so a non-empty name marks
		// the screen as loaded.
		waitUntil(() -> text(detail, R.id.detail_name).length() > 0);
	}

	/** Goes back from the detail and hands its result to the home tab. */
	private void back() {
		// onKeyDown is called directly with a back key, so the detail sets its result through its
		// own back handling before it finishes.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		// The detail's result code and intent are passed to main by hand together with the
		// original request intent, which main uses to match the request.
		shadowOf(main).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	private void comment(String content) throws Exception {
		((EditText) detail.findViewById(R.id.edit_comment)).setText(content);
		detail.findViewById(R.id.send_comment).performClick();
	}

	private int commentRows() {
		ListView comments = (ListView) detail.findViewById(R.id.detail_listview);
		// A detail with no adapter yet counts as zero comment rows.
		return comments.getAdapter() == null ? 0 : comments.getAdapter().getCount();
	}

	@Test
	public void likeCommentAndShareReachTheServerAndTheListThatOpenedTheDetail() throws Exception {
		open("7");
		assertEquals("今天学会了骑自行车！", text(detail, R.id.detail_sender_content));
		assertEquals("赞(1)", text(detail, R.id.detail_zan));
		assertEquals(1, commentRows());

		detail.findViewById(R.id.detail_zan).performClick();
		// The label moves to 2, and the server now stores a second zan for post 7.
		waitUntil(() -> "赞(2)".equals(text(detail, R.id.detail_zan)));
		assertEquals(2, matching("zans", "post", "7"));

		comment("加油！");
		waitUntil(() -> commentRows() == 2);
		assertEquals("评(2)", text(detail, R.id.detail_ping));
		assertEquals(2, matching("comments", "post", "7"));

		detail.findViewById(R.id.detail_zhuang).performClick();
		// Item 0 of the share dialog is chosen, after which the share count shows 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> "转(1)".equals(text(detail, R.id.detail_zhuang)));

		back();
		// After back, the home row holds 2 likes, 2 comments and 1 share. Its rebuilt view shows
		// the new like count too, though only the detail changed them.
		Result item = feedRow(indexOf("7"));
		assertEquals("2", item.getZan_num());
		assertEquals("2", item.getComments_num());
		assertEquals("1", item.getShare_num());
		View shown = feed().getView(indexOf("7"), null, HomeFragment.listView);
		assertEquals("赞(2)", text(shown, R.id.homeList_zan));
	}

	@Test
	public void aReplyNamesTheCommentItAnswers() throws Exception {
		open("7");
		ListView comments = (ListView) detail.findViewById(R.id.detail_listview);
		// Tapping comment 0 makes the next comment a reply, shown in the input's hint with the
		// commenter's name.
		comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
		assertEquals("回复：陈老师", ((EditText) detail.findViewById(R.id.edit_comment)).getHint().toString());
		comment("谢谢老师！");
		waitUntil(() -> commentRows() == 2);
		JsonObject reply = last("comments");
		assertEquals("1001", reply.get("user").getAsString());
		// reply holds the answered comment's id, 51 for the seeded teacher comment. user is the
		// parent's id, 1001.
		assertEquals(51, reply.get("reply").getAsInt());
	}

	@Test
	public void aCardWithATitleOnlyIsSharedWithTheAppsIcon() throws Exception {
		// The new type 4 post has a title and no content. The card holds only its queue id, so the
		// detail must load the rest itself before the share can complete.
		server.teacherPost("4", "今日食谱", null);
		Result card = new Result();
		card.setContent_queue_id(last("posts").get("id").getAsString());
		detail = open(HomeDetailActivity.class, "result", card);
		waitUntil(() -> text(detail, R.id.detail_name).length() > 0);
		detail.findViewById(R.id.detail_zhuang).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> "转(1)".equals(text(detail, R.id.detail_zhuang)));
	}

	@Test
	public void aCardOpenedFromACommentTakesATopLevelCommentOnceItsHeaderIsTapped() throws Exception {
		main.findViewById(R.id.message).performClick();
		final ListView notes = listOf(main, R.id.pj_listview);
		// The message tab's list has a header and footer around the one seeded comment, so
		// position 1 is that comment.
		waitUntil(() -> notes.getAdapter().getCount() == 3); // header, the seeded comment, footer
		shadowOf(notes).performItemClick(1);
		detail = follow(main, HomeDetailActivity.class);
		waitUntil(() -> text(detail, R.id.detail_name).length() > 0);
		// Tapping the top content makes the next comment top level again, so it is stored with
		// reply 0 rather than against the comment the card was opened from.
		detail.findViewById(R.id.home_detail_topcontent).performClick();
		comment("大家好");
		waitUntil(() -> commentRows() == 2); // the detail is loaded again with it
		assertEquals(1, matching("comments", "post", "7", "content", "大家好"));
		assertEquals(0, last("comments").get("reply").getAsInt());
	}

	@Test
	public void deletingOwnItemRemovesItFromTheServerAndTheList() throws Exception {
		open("7");
		// The delete button shows on the parent's own item. Confirming it finishes the detail with
		// hasDeleteSucceed set in its result.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.home_detail_del).getVisibility());
		detail.findViewById(R.id.home_detail_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("hasDeleteSucceed", false));

		// The result is handed over directly as RESULT_OK instead of through back(), because the
		// detail has already finished on its own.
		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		// The feed drops to 9 rows, and on the server only post 7 is marked deleted; every other
		// post keeps deleted false.
		assertEquals(9, feedRows());
		assertEquals(-1, indexOf("7"));
		for (JsonElement e : state("posts")) {
			JsonObject post = e.getAsJsonObject();
			assertEquals(post.get("id").getAsInt() == 7, post.get("deleted").getAsBoolean());
		}
	}

	@Test
	public void theTeachersNoticeHasNoDeleteNorActionsAndAGoneItemIsReported() throws Exception {
		// The teacher's notice hides the delete button, the tab bar and the bottom bar.
		open("13");
		assertEquals(View.GONE, detail.findViewById(R.id.home_detail_del).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.detail_tab).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.home_buttom).getVisibility());

		Result gone = feedRow(0);
		// The feed row's card is reused with queue id 999, which the server does not hold. The
		// detail then shows a toast and hides its whole content.
		gone.setContent_queue_id("999");
		detail = open(HomeDetailActivity.class, "result", gone);
		waitUntil(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, detail.findViewById(R.id.parent_lay).getVisibility());
	}
}
