/*
 * Tests a module's item list: paging and pull-to-refresh, likes, shares, comments through the
 * detail screen, and taps on a picture and on the sender. It also covers an empty module, an
 * expired token, and answers that cannot be used. The local open helper wraps a module id and name
 * in a NurseryBean. Row 0 is the header and the last row is the load-more footer, so items start
 * at row 1.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.NurseryBean;
import com.drametro.parent.bean.Result;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A module's items (NurseryFragment opens NurseryListActivity with the module as "nursery"). */
@RunWith(RobolectricTestRunner.class)
public class NurseryListActivityTest extends ServerTestSupport {

	private static NurseryListActivity open(String module, String name) {
		NurseryBean bean = new NurseryBean();
		bean.setModule_id(module);
		bean.setModule_name(name);
		return open(NurseryListActivity.class, "nursery", bean);
	}

	@Test
	public void listsTheModulesItemsPageByPageAndRefreshes() throws Exception {
		login();
		// Eleven new posts are one more than a page. The first page holds ten, with the newest,
		// 动态11, on top.
		for (int i = 1; i <= 11; i++) server.teacherPost("7", "动态" + i, "内容" + i);
		NurseryListActivity screen = open("7", "园所动态");
		final ListView list = listOf(screen, R.id.nursery_list);
		assertEquals("园所动态", text(screen, R.id.title));
		assertEquals(10 + 2, list.getCount()); // header and footer around the first page
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("动态11", text(first, R.id.n_n_megtitle));
		assertEquals("陈老师", text(first, R.id.n_n_teacher));

		server.teacherPost("7", "新动态", "刚发的");
		drag(list, 0, 50); // to the very top,
		drag(list, 0, 400); // then pulled down: a refresh
		// The refresh reloads only the first page, so the newest post is row 1 and the count stays
		// at one page.
		waitUntil(() -> text(list.getAdapter().getView(1, null, list), R.id.n_n_megtitle).equals("新动态"));
		assertEquals(10 + 2, list.getCount());

		// Twelve posts were added in all, so the second page brings the last two of them plus the
		// module's older item. That makes 13 items, with the older one last at row 13.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the load-more footer
		waitUntil(() -> list.getCount() == 13 + 2);
		assertEquals("运动会圆满结束", text(list.getAdapter().getView(13, null, list), R.id.n_n_megtitle));

		// After the refresh, row 2 holds 动态11, the newest post before 新动态.
		shadowOf(list).performItemClick(2); // an item opens its detail for a result
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("动态11", ((Result) detail.getSerializableExtra("result")).getSend_title());
	}

	@Test
	public void likeCommentShareAPictureAndTheSender() throws Exception {
		login();
		NurseryListActivity screen = open("3", "育儿知识");
		final ListView list = listOf(screen, R.id.nursery_list);
		final View row = list.getAdapter().getView(1, null, list);
		assertEquals("春季如何预防感冒", text(row, R.id.n_n_megtitle));

		// The row is fetched again with itself as the convertView, to read the count the like
		// updated.
		row.findViewById(R.id.nn_left).performClick();
		waitUntil(() -> text(list.getAdapter().getView(1, row, list), R.id.nn_zan).equals("赞(1)"));
		assertEquals(1, matching("zans", "post", "4"));
		row.findViewById(R.id.nn_left).performClick(); // once only
		// A second like is refused with a toast, and the count stays at one.
		waitUntil(() -> "已赞过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("赞(1)", text(list.getAdapter().getView(1, row, list), R.id.nn_zan));

		// The share button shares through the dialog's first choice.
		row.findViewById(R.id.nn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> text(list.getAdapter().getView(1, row, list), R.id.nn_zhuan).equals("转(1)"));

		// a comment through the detail screen: its counts come back to the row
		row.findViewById(R.id.nn_center).performClick();
		Intent toDetail = shadowOf(screen).getNextStartedActivity();
		assertTrue(toDetail.getBooleanExtra("clickCom", false));
		// The comment is added on the server before the detail screen loads, so the detail counts
		// one.
		server.teacherComment("4", "说得好");
		final HomeDetailActivity detail = Robolectric.buildActivity(HomeDetailActivity.class, toDetail).setup().get();
		waitUntil(() -> detail.home_detail_fragment.getCommentNum() == 1);
		detail.findViewById(R.id.goBackLinear).performClick();
		// Robolectric does not pass a result between activities, so the detail's result is handed
		// to the list by hand. The row then shows one comment.
		shadowOf(screen).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("评(1)", text(list.getAdapter().getView(1, row, list), R.id.nn_ping));

		// The picture opens the image viewer with its URL, and the sender's head opens their
		// profile by user id.
		row.findViewById(R.id.n_n_img_teach).performClick();
		Intent image = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeShowImageActivity.class.getName(), image.getComponent().getClassName());
		assertTrue(image.getStringArrayExtra("images")[0].endsWith("/img/know1.png"));
		row.findViewById(R.id.n_n_head).performClick();
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowUserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("3", profile.getStringExtra("user_id"));
	}

	@Test
	public void anItemWithNeitherTextNorPictureIsShared() throws Exception {
		login();
		// A post with a title but no text or picture can still be shared and counts one share.
		server.teacherPost("3", "只有标题", null);
		NurseryListActivity screen = open("3", "育儿知识");
		final ListView list = listOf(screen, R.id.nursery_list);
		final View row = list.getAdapter().getView(1, null, list);
		assertEquals("只有标题", text(row, R.id.n_n_megtitle));
		row.findViewById(R.id.nn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> text(list.getAdapter().getView(1, row, list), R.id.nn_zhuan).equals("转(1)"));
	}

	@Test
	public void anEmptyModuleAndARefusedSession() throws Exception {
		login();
		final NurseryListActivity screen = open("99", "考勤");
		// Module 99 has no items, so the empty view replaces the list.
		waitUntil(() -> screen.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.nursery_list).getVisibility());

		// An expired token saved in preferences makes the next module request refused: a toast,
		// LoginAct started and the screen finishing.
		SharedPreferencesUtils.saveString(screen, "token", "expired");
		final NurseryListActivity refused = open("6", "家庭作业");
		waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("com.drametro.parent.ui.activity.LoginAct", shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
		assertTrue(refused.isFinishing());
	}

	@Test
	public void anErrorPageOrARefusalWithoutANumberLeavesTheListsAsTheyAre() throws Exception {
		login();
		// Each bad answer is served for the module list call: an HTML error page, then a refusal
		// with no code. Both the item list and NurseryPhotoActivity are opened for each, and both
		// must stay open once the loading dialog closes.
		for (String answer : new String[] { "<html><body>502 Bad Gateway</body></html>", "{\"status\":\"false\"}" }) {
			server.answer("api/moduleInfoList", answer);
			for (int i = 0; i < 2; i++) {
				Activity screen = i == 0 ? open("7", "园所动态") : open(NurseryPhotoActivity.class, null, null);
				waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the answer is in
				assertFalse(screen.isFinishing());
			}
		}
	}
}
