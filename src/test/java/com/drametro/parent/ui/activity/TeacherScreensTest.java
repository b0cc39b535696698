/*
 * Runs the teacher's composing screens against the test server as the teacher account, each opened
 * with no extras and followed into the screens it starts. pick() drives the student picker these
 * screens share. The picker keeps its selection in the static ConstantValue.selectedStudents.
 * sendAndWait presses send and blocks until the server holds one more post. lastPost flattens that
 * post into one string, so each test checks type, title, content and addressees at once.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.City;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The teacher's screens that no parent path opens, started with the extras their code reads, as the
 * seeded teacher: knowledge to students, comments, notices, homework and the student picker they share.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherScreensTest extends ServerTestSupport {

	@Before
	public void teacher() {
		// Both fields are static and outlive a test, so they are reset here. Otherwise students
		// picked in one test would still be selected in the next.
		ConstantValue.fragTag = null;
		ConstantValue.selectedStudents.clear();
		login("13900000001", "123456");
	}

	/** Opens the picker with its entry, picks the student named, closes it with the send button. */
	private static void pick(final Activity screen, int entry, String name) throws Exception {
		// The entry view opens the picker under the fragment tag select, which the last line
		// checks is gone again.
		screen.findViewById(entry).performClick();
		ExpandableListView list = listOf(screen, R.id.ex_list);
		// Group 0 is expanded and populateItems lays out its children, so their flat positions
		// exist before performItemClick uses them.
		list.expandGroup(0);
		shadowOf(list).populateItems();
		// Every child of group 0 is scanned, and each one whose City name equals the given name is
		// clicked. A name that matches none picks nobody and fails nothing here.
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
			City city = (City) list.getExpandableListAdapter().getChild(0, i);
			if (name.equals(city.getName())) {
				list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), 0);
			}
		}
		screen.findViewById(R.id.add_micro_button).performClick();
		// The idle lets the picker's removal run before the fragment manager is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("select"));
	}

	/** The newest post on the server: its type, title, content and addressees. */
	private static String lastPost() {
		JsonObject p = last("posts");
		// to is appended as a JSON element, so addressees read as an array such as ["1002"], or as
		// null when the post has none.
		return p.get("type").getAsString() + " " + p.get("title").getAsString() + " " + p.get("content").getAsString() + " " + p.get("to");
	}

	/** Presses send and waits until the server holds one more post and the screen has its answer. */
	private static void sendAndWait(final Activity screen) throws Exception {
		// The count is read before the press so that only a new post ends the wait. The wait also
		// needs the latest dialog closed, which the tests take to mean the screen has handled the
		// answer.
		final int before = state("posts").size();
		screen.findViewById(R.id.add_micro_button).performClick();
		waitUntil(() -> state("posts").size() > before && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void knowledgeGoesFromTheListThroughItsDetailToThePickedStudents() throws Exception {
		BaskKnowledgeActivity bask = open(BaskKnowledgeActivity.class, null, null);
		ListView titles = listOf(bask, R.id.com_list);
		assertEquals("健康", text(bask, R.id.com_rb_jk));
		// The health list starts with two titles. Item 1 is the one whose detail title the next
		// steps check.
		assertEquals(2, titles.getAdapter().getCount());
		shadowOf(titles).performItemClick(1);

		BaskKnowledgeDetialActivity detail = follow(bask, BaskKnowledgeDetialActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("孩子挑食怎么办", text(detail, R.id.bask_detail_title));
		detail.findViewById(R.id.add_micro_button).performClick();

		SummaryContentActivity summary = follow(detail, SummaryContentActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// The summary opens with the knowledge text already in its editor. Picking a student then
		// replaces the select label with that name.
		assertEquals("少量多样，让孩子参与准备食物。", ((EditText) summary.findViewById(R.id.sum_content)).getText().toString());
		pick(summary, R.id.sum_tv_select, "李小红");
		assertEquals("李小红", text(summary, R.id.sum_tv_select));
		sendAndWait(summary);
		assertTrue(summary.isFinishing());
		// The expected post has type 3, the detail's title and text, and student id 1002 as its
		// addressee.
		assertEquals("3 孩子挑食怎么办 少量多样，让孩子参与准备食物。 [\"1002\"]", lastPost());
	}

	@Test
	public void aFixedKnowledgeLineReachesTheDetailAsTextAndIsSentWithoutAnId() throws Exception {
		BaskKnowledgeActivity bask = open(BaskKnowledgeActivity.class, null, null);
		listOf(bask, R.id.com_list);
		// Switching to the other tab loads a fixed list of text lines. Item 0 is clicked, and its
		// text is then checked on the detail and as the post's content.
		bask.findViewById(R.id.com_rb_jy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lines = listOf(bask, R.id.com_list);
		shadowOf(lines).performItemClick(0);

		BaskKnowledgeDetialActivity detail = follow(bask, BaskKnowledgeDetialActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("教育拉肚子了", text(detail, R.id.bask_detail_content));
		detail.findViewById(R.id.add_micro_button).performClick();

		SummaryContentActivity summary = follow(detail, SummaryContentActivity.class);
		// No messageid extra reaches the summary, so the post is built from the text alone.
		assertNull(summary.getIntent().getStringExtra("messageid"));
		shadowOf(Looper.getMainLooper()).idle();
		pick(summary, R.id.sum_tv_select, "王小明");
		sendAndWait(summary);
		assertEquals("3 育儿知识 教育拉肚子了 [\"1001\"]", lastPost());
	}

	@Test
	public void aPresetCommentIsPostedToThePickedStudents() throws Exception {
		CommonCommentActivity comments = open(CommonCommentActivity.class, null, null);
		ListView presets = listOf(comments, R.id.com_list);
		assertEquals("入学", text(comments, R.id.com_rb_rx));
		shadowOf(presets).performItemClick(1);

		ReportCommentActivity report = follow(comments, ReportCommentActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("午睡很安稳。", ((EditText) report.findViewById(R.id.report_ed_content)).getText().toString());
		report.findViewById(R.id.ed_select_title).performClick();
		// Tapping the title field opens the preset list screen again instead of editing. The test
		// only checks that intent and stays on the report.
		assertEquals(CommonCommentActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
		pick(report, R.id.tv_select, "张小华");
		sendAndWait(report);
		// The preset comment is posted as type 16 to the student picked here, id 1003.
		assertEquals("16 老师点评 午睡很安稳。 [\"1003\"]", lastPost());
	}

	@Test
	public void aNoticeNeedsItsTitleAndContentBeforeThePickerAndGoesToThePickedNames() throws Exception {
		ReportNotifyActivity notify = open(ReportNotifyActivity.class, null, null);
		// With the title empty the picker refuses to open: a toast appears and no select fragment
		// is added.
		notify.findViewById(R.id.tv_select).performClick();
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(notify.getSupportFragmentManager().findFragmentByTag("select"));

		((EditText) notify.findViewById(R.id.ed_title)).setText("体检通知");
		((EditText) notify.findViewById(R.id.ed_content)).setText("周五上午体检。");
		pick(notify, R.id.tv_select, "李小红");
		assertEquals("李小红", text(notify, R.id.tv_select));
		sendAndWait(notify);
		assertTrue(notify.isFinishing());
		// A notice goes as type 2, with the typed title and content.
		assertEquals("2 体检通知 周五上午体检。 [\"1002\"]", lastPost());
	}

	@Test
	public void homeworkIsSentOnceTheStudentsArePicked() throws Exception {
		LeaveHomeWordActivity homework = open(LeaveHomeWordActivity.class, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Sending with no student picked only shows a toast; nothing is posted.
		homework.findViewById(R.id.add_micro_button).performClick();
		assertEquals("未选择学生！", ShadowToast.getTextOfLatestToast());

		((EditText) homework.findViewById(R.id.leave_ed_content)).setText("画一幅春天的画。");
		pick(homework, R.id.word_tv_select, "王小明");
		assertEquals("王小明", text(homework, R.id.word_tv_select));
		// The earlier toast is cleared, so the next check sees only the one the successful send
		// shows.
		ShadowToast.reset();
		sendAndWait(homework);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// The homework post carries no to field, so its addressees print as null even though a
		// student was picked.
		assertEquals("6 家庭作业 画一幅春天的画。 null", lastPost());
	}

	@Test
	public void thePickerListsTheClassAndItsBoxPicksOrDropsEveryStudent() throws Exception {
		SelectStudentActivity select = open(SelectStudentActivity.class, null, null);
		ExpandableListView list = listOf(select, R.id.ex_list);
		// Group 0, the class, holds the three seeded students. getGroupView builds the header
		// outside the list so that its checkbox can be clicked directly.
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
		View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("大一班", text(group, R.id.groupText));

		// One click on the group checkbox picks all three, and child 2 then shows as checked. A
		// second click drops them all, leaving the static set empty.
		group.findViewById(R.id.groupCheckBox).performClick();
		assertEquals(3, ConstantValue.selectedStudents.size());
		assertTrue(((CheckBox) list.getExpandableListAdapter().getChildView(0, 2, true, null, list)
				.findViewById(R.id.childCheckBox)).isChecked());
		group.findViewById(R.id.groupCheckBox).performClick();
		assertEquals(0, ConstantValue.selectedStudents.size());

		// a student tapped twice is picked, then dropped
		list.expandGroup(0);
		shadowOf(list).populateItems();
		// The flat position of child 1 is computed once and clicked twice: the first click adds
		// the student and the next removes them.
		int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		list.performItemClick(null, child, 0);
		assertEquals(1, ConstantValue.selectedStudents.size());
		list.performItemClick(null, child, 0);
		assertEquals(0, ConstantValue.selectedStudents.size());
	}
}
