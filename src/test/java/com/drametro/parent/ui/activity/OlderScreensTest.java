/*
 * Opens screens and fragments that no navigation path reaches, each given the intent extras its
 * code reads, and checks what they show or send to the test server. The @Before login makes every
 * test run as the seeded parent, 1001. host lets a bare fragment run inside a plain
 * FragmentActivity. Effects on the server are checked with matching over stored records. waitUntil
 * covers answers that arrive after the screen is built.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.MessageCommentResult;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.fragment.CheckInQueryFragment;
import com.drametro.parent.ui.fragment.InfoAcitivityFragment;
import com.drametro.parent.ui.wheelview.WheelView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The older screens that no parent path opens, started with the extras their code reads, as the
 * seeded parent (王小明, 1001).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends ServerTestSupport {

	@Before
	public void parent() {
		login();
	}

	/** A fragment that no screen hosts, in a plain host whose intent has the extra. */
	private static FragmentActivity host(Fragment fragment, String key, String extra) {
		// The extra goes on the host's intent so that a fragment reading its activity's intent
		// finds it. executePendingTransactions runs the add at once, so the fragment's views exist
		// when host returns.
		FragmentActivity host = open(FragmentActivity.class, key, extra);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	@Test
	public void theSchoolDetailListsTheSchoolAndItsClasses() {
		SchoolAcitivity school = open(SchoolAcitivity.class, null, null);
		ListView list = (ListView) school.findViewById(R.id.school_listview);
		// The adapter items are plain strings: the school name first, then one line per class with
		// its teacher and phone.
		assertEquals("阳光幼儿园", list.getAdapter().getItem(0));
		assertEquals("大一班  陈老师  13900000001", list.getAdapter().getItem(1));
	}

	@Test
	public void myInformationShowsTheOwnProfileAndOpensThePasswordChange() throws Exception {
		final MyInformation mine = open(MyInformation.class, null, null);
		// The profile fills in after the server answers. Waiting for a non-empty name keeps the
		// other fields from being read while still empty.
		waitUntil(() -> text(mine, R.id.user_name).length() > 0);
		assertEquals("王小明 男 北京 2019-05-01 13800000001", text(mine, R.id.user_name) + " " + text(mine, R.id.sex2) + " "
				+ text(mine, R.id.city2) + " " + text(mine, R.id.birthday2) + " " + text(mine, R.id.tellphone));
		mine.findViewById(R.id.modify_pwd).performClick();
		assertEquals(ModifyPassword.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theChildInfoShowsTheStudentOfTheIntent() throws Exception {
		// The student id comes from the extra, so the fields must show student 1002's data rather
		// than the logged-in parent's.
		final FragmentActivity host = host(new InfoAcitivityFragment(), "student_id", "1002");
		waitUntil(() -> text(host, R.id.user_name).length() > 0);
		assertEquals("李小红 13800000002 女 上海", text(host, R.id.user_name) + " " + text(host, R.id.user_phone) + " "
				+ text(host, R.id.user_sex) + " " + text(host, R.id.user_address));
	}

	@Test
	public void aBabyItemsDetailLikesAndCommentsOnTheServer() throws Exception {
		Result diary = new Result();
		diary.message_id = "7";
		diary.sender_id = "1001";
		// Type "9" is the diary type, the same type the upload tests expect on a diary's feed row.
		diary.message_type = "9";
		BabyDetailActivity detail = open(BabyDetailActivity.class, "result", diary);
		// The loading dialog closes once the item has loaded, so the like and comment controls are
		// wired before they are clicked.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		detail.findViewById(R.id.detail_im_zan).performClick();
		// The on-screen count changes at once on the tap. The server record is checked further
		// down, together with the comment.
		assertEquals("赞(1)", text(detail, R.id.detail_zan));
		((EditText) detail.findViewById(R.id.edit_comment)).setText("谢谢老师！");
		detail.findViewById(R.id.send_comment).performClick();
		// The like and the comment are separate records keyed by post 7 and user 1001, so the wait
		// needs both.
		waitUntil(() -> matching("zans", "post", "7", "user", "1001") > 0 && matching("comments", "post", "7", "user", "1001", "content", "谢谢老师！") > 0);

		// a reply to the comment's row is shown under it and sent too
		ListView comments = (ListView) detail.findViewById(R.id.detail_listview);
		View row = comments.getAdapter().getView(0, null, comments);
		// Clicking the comment's row makes the next send a reply to it. Child 2 of that row then
		// shows the reply, led by the replier's name.
		comments.performItemClick(row, 0, 0);
		((EditText) detail.findViewById(R.id.edit_comment)).setText("不客气");
		detail.findViewById(R.id.send_comment).performClick();
		assertTrue(((TextView) ((ViewGroup) row).getChildAt(2)).getText().toString().startsWith("王小明回复"));
		waitUntil(() -> matching("comments", "post", "7", "user", "1001", "content", "不客气") > 0);
	}

	@Test
	public void aBabyItemOpenedFromACommentTakesCommentsOnTheItem() throws Exception {
		// A comment notification: the item to comment on is taken from content_info (7), not from
		// the comment's own id 51. The comment is therefore expected on post 7.
		MessageCommentResult note = GsonUtils.parser("{'comment_queue_id':'51','comment_user_id':'3','content_info':{'content_queue_id':'7','content_id':'7'}}",
				MessageCommentResult.class);
		BabyDetailActivity detail = open(BabyDetailActivity.class, "result", note);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) detail.findViewById(R.id.edit_comment)).setText("谢谢老师！");
		detail.findViewById(R.id.send_comment).performClick();
		waitUntil(() -> matching("comments", "post", "7", "user", "1001", "content", "谢谢老师！") > 0);
	}

	@Test
	public void theClassMonthListsEachChildAndAnotherMonthReplacesIt() throws Exception {
		final FragmentActivity host = host(new CheckInQueryFragment(), null, null);
		final ListView list = listOf(host, R.id.query_signin_list);
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.check_day);
		// The current month has non-zero counts, so it differs from the empty month picked below.
		assertNotEquals("0", first.getText().toString());

		host.findViewById(R.id.query_sign_date).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(10);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(0);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		// With year item 10 and month item 0, the label reads 2000-1, with the month unpadded.
		assertEquals("2000-1", text(host, R.id.query_sign_date));
		final ListAdapter shown = list.getAdapter();
		// A new month arrives as a new adapter rather than an update, so the wait compares adapter
		// identity.
		waitUntil(() -> list.getAdapter() != shown);
		assertEquals("0", text(list.getAdapter().getView(0, null, list), R.id.check_day));
	}

	@Test
	public void aStudentsSignDetailListsTheMonthsDaysNewestFirst() throws Exception {
		// The extra is the current month as yyyy-MM. Row 0 must be today, so days are listed
		// newest first.
		final StudentSignDetailActivity sign = open(StudentSignDetailActivity.class, "date", new SimpleDateFormat("yyyy-MM").format(new Date()));
		ListView days = listOf(sign, R.id.stu_detail_list);
		View today = days.getAdapter().getView(0, null, days);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(today, R.id.sign_name));
		ListView times = (ListView) today.findViewById(R.id.sign_datalist);
		assertEquals("签到 08:05  刷卡", text(times.getAdapter().getView(0, null, times), R.id.stu_sign_checkin));

		leaveBeforeTheAnswer(StudentSignDetailActivity.class, "date", new SimpleDateFormat("yyyy-MM").format(new Date()), "StudentSignDetailFragment");
	}

	@Test
	public void sendNoticeOpensWithItsLayout() {
		SendNotice notice = open(SendNotice.class, null, null);
		// Opening is all that is checked: the content frame holds exactly one child, the inflated
		// layout.
		assertEquals(1, ((ViewGroup) notice.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void theScreensWithoutCallsOpenWithTheirTitleAndGoBack() {
		for (Class<? extends Activity> screen : new Class[] { NurseryNotifacationActivity.class,
				NurseryNotifacationDetailActivity.class, City.class }) {
			Activity opened = open(screen, null, null);
			// Both notification screens carry the same title. Clicking goBackLinear must finish
			// each of the three.
			assertEquals(screen == City.class ? "地区" : "班级通知", text(opened, R.id.title));
			opened.findViewById(R.id.goBackLinear).performClick();
			assertTrue(opened.isFinishing());
		}
	}
}
