/*
 * Exercises picture upload end to end. Pictures are written to external storage and registered in
 * a stub media store. They are chosen through the recent-pictures, folder or diary screens, then
 * sent by the upload service those screens start. The selection lives in the static pictureStatus
 * maps of RestorePictureStatusUtil for albums and RestoreDiaryPictureStatusUtil for diaries, which
 * setUp clears because they outlive each test. Nothing is uploaded until the test itself runs the
 * started service with runStartedService. Results are then checked in the feed rows and in the
 * server's stored posts. Other tests cover server errors, form checks, a rejected token and
 * leaving by the back key.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.database.service.PhotoUploadInfoService;
import com.drametro.parent.database.service.SingleImageInfoService;
import com.drametro.parent.ui.fragment.HomeFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.RestoreDiaryPictureStatusUtil;
import com.drametro.parent.utils.RestorePictureStatusUtil;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.drametro.stub.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Pictures chosen on the device, uploaded to an album or with a diary, as the app's screens do it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest extends ServerTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();
	private File camera;

	@Before
	public void setUp() throws Exception {
		// Storage must read as mounted and the media store's authority must be served by the stub
		// provider before any picture screen queries for images.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		// The maps are static and survive from one test to the next in the same run. They may
		// still be null, hence the checks.
		if (RestorePictureStatusUtil.pictureStatus != null) RestorePictureStatusUtil.pictureStatus.clear();
		if (RestoreDiaryPictureStatusUtil.pictureStatus != null) RestoreDiaryPictureStatusUtil.pictureStatus.clear();
		login();
	}

	/** A JPEG in the given folder, registered with the media store as the camera app does. */
	private String picture(File dir, String name, long modified) throws Exception {
		// jpeg writes the file. The insert then makes it visible to media-store queries, and
		// DATE_MODIFIED decides its place in the recent list.
		String path = jpeg(new File(dir, name));
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return path;
	}

	/** The main screen after logging in through LoginAct, with its add menu's item clicked. */
	private MainActivity mainMenu(int item) throws Exception {
		MainActivity main = openMain("13800000001");
		main.findViewById(R.id.add).performClick();
		// The add button opens a popup window. Its menu item is found through the application's
		// latest popup rather than the activity's views.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return main;
	}

	/** Runs the upload service that the screen started, as the system would. */
	private void runStartedService() {
		// The screens only ask for the service. startedService returns that intent, and create
		// plus startCommand with flags 0 and start id 1 run it.
		Robolectric.buildService(PhotoUploadService.class, startedService(PhotoUploadService.class)).create().startCommand(0, 1);
	}

	@Test
	public void twoRecentPicturesGoToTheAlbumAndTheFeed() throws Exception {
		String older = picture(camera, "a.jpg", 100);
		// Grid item 0 is the camera cell, as the camera test below shows, so the grid counts
		// three. The later picture, b.jpg (200), is expected at item 1.
		String newer = picture(camera, "b.jpg", 200);
		MainActivity main = mainMenu(R.id.photoUpload);
		AlbumRecentlyActivity recent = follow(main, AlbumRecentlyActivity.class);
		final GridView grid = (GridView) recent.findViewById(R.id.gridImage);
		waitUntil(() -> grid.getAdapter().getCount() == 3);
		assertEquals(newer, grid.getAdapter().getItem(1));
		grid.getAdapter().getView(1, null, grid).performClick();
		grid.getAdapter().getView(2, null, grid).performClick();
		// Two picked pictures out of at most nine.
		assertEquals("确定(2/9)", text(recent, R.id.confirmButton));
		recent.findViewById(R.id.confirmButton).performClick();

		final PhotoUploadActivity upload = follow(recent, PhotoUploadActivity.class);
		final TextView album = (TextView) upload.findViewById(R.id.photoName);
		// The album name is filled in after the server answers, and the upload grid holds the two
		// pictures plus one more cell.
		waitUntil(() -> "小明的画".equals(album.getText().toString()));
		assertEquals(3, ((GridView) upload.findViewById(R.id.photoGrid)).getAdapter().getCount());
		((TextView) upload.findViewById(R.id.albumDes)).setText("周末的画");
		SharedPreferencesUtils.saveBoolean(app, "ONLY_ALOW_WIFY_PIC", true);
		// The preference is set first. Sending then brings up an alert whose positive button must
		// be pressed before the screen finishes and returns to MainActivity.
		upload.findViewById(R.id.upload_photo).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> upload.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());

		runStartedService();
		// The feed shows the post only after the service has uploaded it. assertStored then
		// compares the stored photos with the two local files.
		waitUntil(() -> "周末的画".equals(feedRow(0).getPhoto_desc()));
		assertEquals("小明的画", feedRow(0).getAlbum_name());
		assertEquals(2, feedRow(0).getPhoto_url().length);
		assertStored(last("posts").getAsJsonArray("photos"), older, newer);
	}

	@Test
	public void leavingTheUploadWithoutSendingByTheBackKeyOrBackStillLetsTheFeedBePulled() throws Exception {
		picture(camera, "g.jpg", 1);
		// The controller is kept so the main screen can be paused and resumed around the upload
		// screens, as when another activity covers it.
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, login("13800000001")).setup();
		MainActivity main = mainScreen.get();
		waitUntil(() -> feedRows() > 0);
		// Both ways of leaving are tried in turn: the back key, which asks first and is confirmed,
		// and the goback view.
		for (boolean backKey : new boolean[] {true, false}) {
			main.findViewById(R.id.add).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.photoUpload).performClick();
			mainScreen.pause();
			AlbumRecentlyActivity recent = follow(main, AlbumRecentlyActivity.class);
			final GridView grid = (GridView) recent.findViewById(R.id.gridImage);
			waitUntil(() -> grid.getAdapter().getCount() == 2);
			grid.getAdapter().getView(1, null, grid).performClick();
			recent.findViewById(R.id.confirmButton).performClick();
			final PhotoUploadActivity upload = follow(recent, PhotoUploadActivity.class);
			if (backKey) {
				upload.onKeyDown(KeyEvent.KEYCODE_BACK, null);
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			} else {
				upload.findViewById(R.id.goback).performClick();
			}
			waitUntil(() -> upload.isFinishing());
			mainScreen.resume();

			final String homework = "作业" + backKey;
			// A new teacher post whose text differs per pass shows that a pull on the feed still
			// loads after the upload screen was left. The pull is made of two drags, of 50 and
			// then 400 pixels.
			server.teacherPost("6", "家庭作业", homework);
			drag(HomeFragment.listView, 0, 50);
			drag(HomeFragment.listView, 0, 400);
			waitUntil(() -> homework.equals(feedRow(0).getSend_content()));
		}
	}

	@Test
	public void diaryWithPicturesChosenFromAFolderKeepsThree() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
		folder.mkdirs();
		String[] chosen = new String[4];
		// Four pictures modified at 0 to 3 in a folder of their own. Only three may be chosen.
		for (int i = 0; i < 4; i++) chosen[i] = picture(folder, i + ".jpg", i);
		MainActivity main = mainMenu(R.id.writeDiary);
		ActivityController<WriteDiaryActivity> diaryScreen = Robolectric.buildActivity(WriteDiaryActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup();
		WriteDiaryActivity diary = diaryScreen.get();
		GridView grid = (GridView) diary.findViewById(R.id.photoGrid);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.showImageOne).performClick();

		AlbumListActivity list = follow(diary, AlbumListActivity.class);
		final ListView folders = (ListView) list.findViewById(R.id.choose_list);
		// The camera folder holds no picture in this test, so only Trip is listed.
		waitUntil(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
		folders.performItemClick(null, 0, 0);
		ShowImageActivity show = follow(list, ShowImageActivity.class);
		assertEquals("Trip", show.getIntent().getStringExtra("title"));
		GridView pictures = (GridView) show.findViewById(R.id.child_grid);
		// The fourth click is refused with the toast, so three stay chosen. The stored photos
		// checked below are files 1 to 3, so the grid lists the latest first.
		for (int i = 0; i < 4; i++) pictures.getAdapter().getView(i, null, pictures).performClick();
		assertEquals("照片选择数量不能超过3张", ShadowToast.getTextOfLatestToast());
		assertEquals("确定(3/3)", text(show, R.id.confirmButton));
		show.findViewById(R.id.confirmButton).performClick();
		assertTrue(show.isFinishing());

		// Pausing and resuming lets the diary pick up the selection made on the other screen, so
		// its grid shows the three pictures.
		diaryScreen.pause().resume();
		assertEquals(3, grid.getAdapter().getCount());
		((TextView) diary.findViewById(R.id.diaryContent)).setText("去郊游");
		diary.findViewById(R.id.send).performClick();
		runStartedService();
		waitUntil(() -> "去郊游".equals(feedRow(0).getSend_content()));
		assertEquals("9", feedRow(0).getMessage_type());
		assertEquals(3, feedRow(0).getPhoto_url().length);
		assertStored(last("posts").getAsJsonArray("photos"), chosen[1], chosen[2], chosen[3]);
	}

	@Test
	public void diaryWithoutPicturesForTheTeacherOnly() throws Exception {
		MainActivity main = mainMenu(R.id.writeDiary);
		Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<WriteDiaryActivity> diaryScreen = Robolectric.buildActivity(WriteDiaryActivity.class, opened).setup();
		WriteDiaryActivity diary = diaryScreen.get();
		((TextView) diary.findViewById(R.id.diaryContent)).setText("今天学会了系鞋带");
		// open_some is what makes the post's browse value 2, checked below, and the post carries
		// no photos.
		diary.findViewById(R.id.open_some).performClick();
		diaryScreen.pause().resume(); // as when back from the picture choice: the choice stays
		diary.findViewById(R.id.send).performClick();
		assertTrue(diary.isFinishing());
		waitUntil(() -> matching("posts", "content", "今天学会了系鞋带") == 1);
		assertEquals(2, last("posts").get("browse").getAsInt());
		assertEquals(0, last("posts").getAsJsonArray("photos").size());
		// Handing the diary's result back to the main screen is what brings the new post to feed
		// row 0.
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(diary).getResultIntent());
		waitUntil(() -> "今天学会了系鞋带".equals(feedRow(0).getSend_content()));
	}

	@Test
	public void aTextDiaryOrAnAlbumTheServerFailsSaysSo() throws Exception {
		String errorPage = "<html><body>502 Bad Gateway</body></html>";
		// One answer is JSON with status false. The other is an HTML page that is not JSON at all.
		// Both must end in the same network-failure toast.
		for (String answer : new String[] { "{\"status\":\"false\"}", errorPage }) {
			server.answer("api/write_note", answer);
			WriteDiaryActivity diary = Robolectric.buildActivity(WriteDiaryActivity.class).setup().get();
			((TextView) diary.findViewById(R.id.diaryContent)).setText("今天");
			diary.findViewById(R.id.send).performClick();
			waitUntil(() -> "网络连接失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
			// Resetting the toast record makes the second pass wait for its own toast, not the
			// first pass's.
			ShadowToast.reset();
		}

		server.answer("api/newalbum", errorPage);
		final NewPhotoAlbumActivity create = Robolectric.buildActivity(NewPhotoAlbumActivity.class).setup().get();
		((TextView) create.findViewById(R.id.albumName)).setText("毕业照");
		((TextView) create.findViewById(R.id.albumDes)).setText("大班毕业");
		create.findViewById(R.id.add_micro_button).performClick();
		waitUntil(() -> "网络连接失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed create the screen stays open, keeping the typed entry.
		assertFalse(create.isFinishing());
	}

	@Test
	public void aCameraThatBringsNoPictureSelectsNone() throws Exception {
		picture(camera, "h.jpg", 1);
		ActivityController<AlbumRecentlyActivity> screen = Robolectric.buildActivity(AlbumRecentlyActivity.class).setup();
		final GridView grid = (GridView) screen.get().findViewById(R.id.gridImage);
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		grid.getAdapter().getView(0, null, grid).performClick();
		// Cell 0 starts the camera for a result. It comes back OK with an empty intent, which must
		// select nothing.
		Intent shot = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		screen.pause();
		shadowOf(screen.get()).receiveResult(shot, Activity.RESULT_OK, new Intent()); // no "data" extra
		screen.resume();
		final Object before = grid.getAdapter();
		// The resume rescans the pictures, which replaces the adapter.
		waitUntil(() -> grid.getAdapter() != before); // scanned again
		assertEquals(0, RestorePictureStatusUtil.getSelectedSize());
	}

	@Test
	public void rejectedPictureIsRetriedThenTheTaskFailsAndTheBackgroundUploadEndsIt() throws Exception {
		String c = picture(camera, "c.jpg", 1);
		// The picture is put in the diary selection directly, skipping the choosing screens.
		RestoreDiaryPictureStatusUtil.changePictureStatus(c, true);
		WriteDiaryActivity diary = Robolectric.buildActivity(WriteDiaryActivity.class).setup().get();
		((TextView) diary.findViewById(R.id.diaryContent)).setText("重试");
		diary.findViewById(R.id.send).performClick();
		String token = SharedPreferencesUtils.getString(app, "token");
		// The real token is saved, then replaced after sending, so the picture upload is refused.
		// It is restored before the background retry.
		SharedPreferencesUtils.saveString(app, "token", "expired");
		// The task list is built before the service runs. Its row is expected to show status "2"
		// for the failed task.
		ListView taskList = (ListView) Robolectric.buildActivity(TaskListActivity.class).setup().get().findViewById(R.id.task_list);
		runStartedService();
		final PhotoUploadInfoService tasks = new PhotoUploadInfoService(app);
		waitUntil(() -> tasks.queryFailedData().size() == 1);
		String taskId = tasks.queryFailedData().get(0).getTaskId();
		assertEquals(1, new SingleImageInfoService(app).queryData(taskId).size());
		assertEquals(0, new SingleImageInfoService(app).getFaidedTimes(taskId, 0));
		assertEquals("2", ((PhotoUploadInfo) taskList.getAdapter().getItem(0)).getStatus());
		// The post itself was stored, with an empty photos array.
		assertTrue(server.state().contains("\"photos\":[]"));

		SharedPreferencesUtils.saveString(app, "token", token);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the token back, the background service sends the failed task again. The task table
		// empties, the task ends with status "3", the post gains the picture and the main screen's
		// notice shows success.
		Robolectric.buildService(PhotoUploadBackgroundService.class).create().startCommand(0, 1);
		waitUntil(() -> tasks.queryData().isEmpty());
		assertEquals("3", tasks.queryDataByTaskId(taskId).get(0).getStatus());
		assertStored(last("posts").getAsJsonArray("photos"), c);
		assertEquals("发送成功", text(main, R.id.noticeTitle));
	}

	@Test
	public void nothingIsSavedUntilTheFormIsCompleteAndLeavingAsksFirst() throws Exception {
		RestorePictureStatusUtil.changePictureStatus(picture(camera, "d.jpg", 1), true);
		PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class).setup().get();
		upload.findViewById(R.id.upload_photo).performClick();
		// Without a description the upload is refused by toast before anything is queued.
		assertEquals("请输入照片描述", ShadowToast.getTextOfLatestToast());
		WriteDiaryActivity diary = Robolectric.buildActivity(WriteDiaryActivity.class).setup().get();
		((TextView) diary.findViewById(R.id.diaryContent)).setText(new String(new char[141]).replace('\0', '字'));
		diary.findViewById(R.id.send).performClick();
		assertEquals("日记内容不能超过140个字", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedService());
		// queryData may return null when nothing was saved, so null or empty both pass.
		assertTrue(new PhotoUploadInfoService(app).queryData() == null || new PhotoUploadInfoService(app).queryData().isEmpty());

		// A diary selection is added so leaving has something to clear.
		RestoreDiaryPictureStatusUtil.changePictureStatus("/x.jpg", true);
		diary.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(diary.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> diary.isFinishing());
		// Confirming the leave clears only the diary selection. The album selection of one picture
		// stays.
		assertEquals(0, RestoreDiaryPictureStatusUtil.getSelectedSize());
		assertEquals(1, RestorePictureStatusUtil.getSelectedSize());
	}

	@Test
	public void aNewAlbumIsCreatedFromTheAlbumChoice() throws Exception {
		PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class).setup().get();
		final TextView album = (TextView) upload.findViewById(R.id.photoName);
		waitUntil(() -> album.getText().length() > 0);
		upload.findViewById(R.id.choose_class_div).performClick();
		// Item 0 of the album choice opens album creation with the intent read back below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent next = shadowOf(upload).getNextStartedActivity();
		final NewPhotoAlbumActivity create = Robolectric.buildActivity(NewPhotoAlbumActivity.class, next).setup().get();
		((TextView) create.findViewById(R.id.albumName)).setText("毕业照");
		((TextView) create.findViewById(R.id.albumDes)).setText("大班毕业");
		create.findViewById(R.id.add_micro_button).performClick();
		waitUntil(() -> create.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		// Returning the create screen's result to the upload screen makes the new album the chosen
		// one.
		shadowOf(upload).receiveResult(next, Activity.RESULT_OK, shadowOf(create).getResultIntent());
		waitUntil(() -> "毕业照".equals(album.getText().toString()));
		// Exactly one album with these fields shows that it was created once, for user 1001.
		assertEquals(1, matching("albums", "name", "毕业照", "desc", "大班毕业", "owner", "1001"));
	}

	@Test
	public void previewDeletesFromTheChoiceButKeepsOne() throws Exception {
		RestorePictureStatusUtil.changePictureStatus(picture(camera, "e.jpg", 1), true);
		RestorePictureStatusUtil.changePictureStatus(picture(camera, "f.jpg", 2), true);
		PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class).setup().get();
		// Started at position 1 of two selected pictures, the preview shows 2/2 with the second
		// picture selected in its gallery.
		PhotoPreviewActivity gallery = Robolectric.buildActivity(PhotoPreviewActivity.class, new Intent().putExtra("position", 1)).setup().get();
		assertEquals("2/2", text(gallery, R.id.title));
		assertEquals(RestorePictureStatusUtil.getSelectedPic().get(1), ((Gallery) gallery.findViewById(R.id.gallery1)).getSelectedItem());
		GridView grid = (GridView) upload.findViewById(R.id.photoGrid);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.showImageOne).performClick();
		ImagePreviewActivity preview = follow(upload, ImagePreviewActivity.class);
		TextView title = (TextView) preview.findViewById(R.id.title);
		assertEquals("2/2", title.getText().toString());
		// Each click removes the shown picture, so 2/2 becomes 1/1. The next click is refused with
		// the toast, keeping one selected.
		preview.findViewById(R.id.add_micro_button).performClick();
		assertEquals("1/1", title.getText().toString());
		preview.findViewById(R.id.add_micro_button).performClick();
		assertEquals("至少需要上传一张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(1, RestorePictureStatusUtil.getSelectedSize());
	}
}
