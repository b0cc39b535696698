/*
 * Tests PhotoUploadInfoService and SingleImageInfoService on the Robolectric database under a
 * plain Application, so no app login or server takes part. Tasks are keyed by task id, and images
 * by task id and position. One test follows a task through saving, failure counting, a status
 * change and deletion. The others check that an image status change hits one position only, and
 * that a deleted task's counts read as zero.
 */
package com.drametro.parent.database.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.database.entity.SingleImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Upload tasks and their images kept in the local database, through the app's services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoUploadServicesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void taskIsSavedReadBackAndUpdatedByItsSql() {
		PhotoUploadInfoService service = new PhotoUploadInfoService(context);
		PhotoUploadInfo info = new PhotoUploadInfo();
		info.setTaskId("t1");
		info.setStatus("1");
		info.setAlbumName("写日记");
		// Quotes and an apostrophe check that the description comes back intact after the write.
		info.setAlbumDescription("it's \"ours\"");
		info.setPhotoCount(2);
		info.setBrowse(2);
		service.insertData(info);

		List<PhotoUploadInfo> uploading = service.queryUploadingData();
		assertEquals(1, uploading.size());
		assertEquals("it's \"ours\"", uploading.get(0).getAlbumDescription());
		assertEquals(2, uploading.get(0).getBrowse());

		// Three failures reach the limit: hasReachFailedTimes is false after two and true after
		// the third.
		service.changeFailedTimes("t1");
		service.changeFailedTimes("t1");
		assertFalse(service.hasReachFailedTimes("t1"));
		service.changeFailedTimes("t1");
		assertTrue(service.hasReachFailedTimes("t1"));
		service.resetFailedTimes("t1");
		assertEquals(0, service.getFaidedTimes("t1"));

		// Status "2" moves the task out of the uploading query and into the failed query.
		service.changeData("2", "t1");
		assertEquals(0, service.queryUploadingData().size());
		assertEquals("t1", service.queryFailedData().get(0).getTaskId());
		service.delete("t1");
		assertEquals(0, service.queryData().size());
	}

	@Test
	public void imageStatusUpdateTouchesOnlyThatPosition() {
		SingleImageInfoService service = new SingleImageInfoService(context);
		for (int i = 0; i < 2; i++) {
			SingleImageInfo image = new SingleImageInfo();
			image.setTaskId("t2");
			image.setImagePath("/sdcard/" + i + ".jpg");
			image.setImageStatus("0");
			image.setPosition(i);
			service.insertData(image);
		}
		// The image at position 0 gets status "2" and drops out of queryData, which then returns
		// only position 1.
		service.changeData("2", "t2", 0);
		List<SingleImageInfo> left = service.queryData("t2");
		assertEquals(1, left.size());
		assertEquals(1, left.get(0).getPosition());
		assertEquals("/sdcard/1.jpg", left.get(0).getImagePath());
	}

	@Test
	public void aDeletedTaskAndItsImagesCountNoFailures() {
		PhotoUploadInfoService tasks = new PhotoUploadInfoService(context);
		SingleImageInfoService images = new SingleImageInfoService(context);
		PhotoUploadInfo info = new PhotoUploadInfo();
		info.setTaskId("t3");
		tasks.insertData(info);
		SingleImageInfo image = new SingleImageInfo();
		image.setTaskId("t3");
		images.insertData(image);
		// Failures counted before the delete must not linger: afterwards both services report 0
		// and no limit reached.
		tasks.changeFailedTimes("t3");
		images.changeFailedTimes("t3", 0);
		tasks.delete("t3");
		images.delete("t3");
		assertEquals(0, tasks.getFaidedTimes("t3"));
		assertFalse(tasks.hasReachFailedTimes("t3"));
		assertEquals(0, images.getFaidedTimes("t3", 0));
		assertFalse(images.hasReachFailedTimes("t3", 0));
	}
}
