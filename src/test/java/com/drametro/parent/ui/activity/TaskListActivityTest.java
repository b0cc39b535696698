/*
 * Tests the upload task list screen and PhotoUploadService against the test server. Before each
 * test, twoTasks logs in and stores two tasks, each with one generated JPEG: t1 at status 2, which
 * its row shows as failed, and t2 at status 1. It then opens the screen with GO_BACK -1 and idles
 * so the list has its rows. Tests resend the failed task and run the service it starts, or drive
 * the service directly through upload() to see which final status a task reaches. Others swipe
 * rows with synthetic touch events to reach the hidden delete button.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drametro.libs.ui.BRLibsBaseActivity;
import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.database.entity.SingleImageInfo;
import com.drametro.parent.database.service.PhotoUploadInfoService;
import com.drametro.parent.database.service.SingleImageInfoService;
import com.drametro.parent.ui.widget.SwipeListView;
import com.drametro.parent.unicom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The upload tasks screen, opened as the settings open it (GO_BACK -1). */
@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest extends ServerTestSupport {

	private TaskListActivity activity;
	private SwipeListView list;

	@Before
	public void twoTasks() throws Exception {
		login();
		// t1 is stored at status 2, so its row shows as failed with a resend button. t2 at status
		// 1 gets no resend button.
		task("t1", "春游", null, "2");
		task("t2", "写日记", null, "1");
		activity = Robolectric.buildActivity(TaskListActivity.class,
				new Intent().putExtra(BRLibsBaseActivity.GO_BACK, -1)).setup().get();
		list = (SwipeListView) activity.findViewById(R.id.task_list);
		// Idling the main looper runs whatever setup posted, so the rows exist before the tests
		// read getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void task(String taskId, String album, String albumId, String status) throws Exception {
		PhotoUploadInfo info = new PhotoUploadInfo();
		info.setTaskId(taskId);
		info.setAlbumName(album);
		info.setAlbumId(albumId);
		// Each task has a photo count of 1 and exactly one image at status 0, written to the cache
		// dir under the task id. Every upload therefore sends one photo.
		info.setPhotoCount(1);
		info.setStatus(status);
		new PhotoUploadInfoService(RuntimeEnvironment.getApplication()).insertData(info);
		SingleImageInfo image = new SingleImageInfo();
		image.setTaskId(taskId);
		image.setImagePath(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), taskId + ".jpg")));
		image.setImageStatus("0");
		new SingleImageInfoService(RuntimeEnvironment.getApplication()).insertData(image);
	}

	/** Runs the upload service on the task, as a resend starts it, and returns the status it ends with. */
	private String upload(String taskId) throws Exception {
		final PhotoUploadInfoService tasks = new PhotoUploadInfoService(activity);
		// Status 1 is set first, the same way a resend sets it. The wait below then ends only once
		// the service has moved the task on; reading the status earlier would return 1.
		tasks.changeData("1", taskId);
		// startCommand(0, 1) passes flags 0 and start id 1, which runs the service's start
		// handling for this one task id.
		Robolectric.buildService(PhotoUploadService.class, new Intent().putExtra("taskId", taskId)).create().startCommand(0, 1);
		waitUntil(() -> !"1".equals(tasks.queryDataByTaskId(taskId).get(0).getStatus()));
		return tasks.queryDataByTaskId(taskId).get(0).getStatus();
	}

	private void touch(View target, int action, float x) {
		// The y just below the row's top edge keeps the event inside that row, whatever the row's
		// height is.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, target.getTop() + 10, 0);
		// Events go to the list rather than the row. The tests expect the list to scroll the
		// touched row itself.
		list.dispatchTouchEvent(e);
		// obtain takes the event from a shared pool, so the event is recycled once the list has
		// handled it.
		e.recycle();
	}

	/** Drags the row left by that many pixels and lets go. */
	private void swipe(View row, int by) {
		// The drag starts 10 pixels inside the right edge and moves in two halves before letting
		// go at the full distance. For example, with by 60 and width w, x goes w-10, then w-40,
		// then w-70.
		int x = list.getWidth() - 10;
		touch(row, MotionEvent.ACTION_DOWN, x);
		touch(row, MotionEvent.ACTION_MOVE, x - by / 2);
		touch(row, MotionEvent.ACTION_MOVE, x - by);
		touch(row, MotionEvent.ACTION_UP, x - by);
	}

	@Test
	public void aFailedTaskIsResentThroughTheUploadServiceAndSentOnce() throws Exception {
		// Row 0 is t1 (status 2), whose text reads as a failed upload. Row 1 is t2, whose resend
		// stays hidden.
		View failed = list.getChildAt(0);
		assertEquals("《春游》1张 上传失败", text(failed, R.id.statusName));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.resend).getVisibility());

		failed.findViewById(R.id.resend).performClick();

		// The click sets the item's status to 1 in the adapter at once. It does not upload itself;
		// it starts PhotoUploadService with the task id and module 1.
		assertEquals("1", ((PhotoUploadInfo) list.getAdapter().getItem(0)).getStatus());
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(PhotoUploadService.class.getName(), service.getComponent().getClassName());
		assertEquals("t1", service.getStringExtra("taskId"));
		assertEquals("1", service.getStringExtra("module"));

		String picture = new SingleImageInfoService(activity).queryData("t1").get(0).getImagePath();
		// Counts are taken before the service runs, so the checks below prove exactly one post and
		// one photo were added, not merely that some exist.
		int posts = state("posts").size(), photos = state("photos").size();
		// The captured intent is replayed into a real service instance. Status 3 is what a
		// finished upload ends with.
		Robolectric.buildService(PhotoUploadService.class, service).create().startCommand(0, 1);
		waitUntil(() -> "3".equals(new PhotoUploadInfoService(activity).queryDataByTaskId("t1").get(0).getStatus()));
		assertEquals(posts + 1, state("posts").size());
		assertEquals(photos + 1, state("photos").size());
		assertStored(last("posts").getAsJsonArray("photos"), picture);
	}

	@Test
	public void anUploadWhoseLastAnswerCannotBeReadEndsAsFailed() throws Exception {
		// t3 has album id 32 and t1 has none, so the test relies on their uploads ending in
		// different calls: api/photo_desc for t3, api/write_note for t1. Each answerOnce spoils
		// only the next such call. So t3 and the first t1 run end at 2, and the second t1 run,
		// answered normally, ends at 3.
		task("t3", "小明的画", "32", "1");
		server.answerOnce("api/photo_desc", "<html>busy</html>");
		assertEquals("2", upload("t3"));
		server.answerOnce("api/write_note", "<html>busy</html>");
		assertEquals("2", upload("t1"));
		assertEquals("3", upload("t1"));
	}

	@Test
	public void aTaskIsSentBeforeTheLoginIsLoadedAgain() throws Exception {
		// The login info held by the application is cleared, so the service has to cope without
		// it.
		LSBApplication.getInstance().setLoginInfo(null);
		assertEquals("3", upload("t1"));
		// Exactly one post carries task t1, so the task was sent once, not twice around the reload
		// of the login.
		assertEquals(1, matching("posts", "task", "t1"));
	}

	@Test
	public void aSwipedRowShowsDeleteWhichRemovesTheTaskAndItsImages() {
		View row = list.getChildAt(1);
		// A 60 pixel drag opens row 1 fully, so its scroll equals the list's right view width,
		// where the delete button sits.
		swipe(row, 60);
		assertEquals(list.getRightViewWidth(), row.getScrollX());

		row.findViewById(R.id.delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Only t2 and its image are removed; t1's task and image remain in the database.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, new PhotoUploadInfoService(activity).queryData().size());
		assertEquals(0, new SingleImageInfoService(activity).queryData("t2").size());
		assertEquals(1, new SingleImageInfoService(activity).queryData("t1").size());
	}

	@Test
	public void theRowShownInTheDeletedOnesPlaceOpensOnlyWhenSwipedFarEnough() {
		swipe(list.getChildAt(0), 60);
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View next = list.getChildAt(0);
		// After the first row is deleted, the row now shown in its place gets only 30 pixels. That
		// is too short to open it, unlike the 60 used above, so its scroll stays at 0.
		swipe(next, 30);
		assertEquals(0, next.getScrollX());
	}

	@Test
	public void theBackRowCloses() {
		activity.findViewById(R.id.goBackLinear).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(-1, shadowOf(activity).getResultCode());
	}
}
