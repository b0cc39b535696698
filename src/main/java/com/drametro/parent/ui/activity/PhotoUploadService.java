/*
 * Uploads the photos of a stored upload task in the background when the service is started with a
 * "taskId" extra. Each start reads the upload record and its image rows on a new thread and hands
 * them to PhotoUploadCommon. Results come back through photoUploadListener. It writes a status
 * code to the record, refreshes TaskListActivity when that screen is in front, and relays the
 * event to every listener in the static noticeListListener. The context field is set in onCreate
 * and is used by both the worker thread and the callbacks.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.database.entity.SingleImageInfo;
import com.drametro.parent.database.service.PhotoUploadInfoService;
import com.drametro.parent.database.service.SingleImageInfoService;
import com.drametro.parent.ui.base.PhotoUploadCommon;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadService extends Service {

	/**
	 * Application context taken in onCreate, so it lives as long as the process and not as long as
	 * any one screen.
	 */
	private Context context;

	public interface NoticeListener {

		void onSuccess(String taskId);

		void onFailed(String taskId);

		void onStart(String taskId);
	}

	/**
	 * Static, so listeners added from any screen get the events of every task, whichever start
	 * command began it.
	 */
	public static List<NoticeListener> noticeListListener = new ArrayList<PhotoUploadService.NoticeListener>();

	private PhotoUploadCommon.PhotoUploadListener photoUploadListener = new PhotoUploadCommon.PhotoUploadListener() {
		@Override
		public void success(String taskId) {
			Log.e("success", "" + taskId);
			try {
				PhotoUploadInfoService servce = new PhotoUploadInfoService(
						context);
				// On success the record gets "3", and on failure "2". The update runs before the
				// refresh and the listener calls, so both of them run after the stored status has
				// changed.
				servce.changeData("3", taskId);
				Activity currentActivity = LSBApplication.getInstance()
						.getCurrentActivity();
				// The refresh happens only when the foreground activity is the task list. Other
				// screens learn of the result only through noticeListListener.
				if (currentActivity instanceof TaskListActivity) {
					TaskListActivity activity = (TaskListActivity) currentActivity;
					if (activity != null) {
						activity.refresh();
					}
				}
				if (noticeListListener != null) {
					for (int i = 0; i < noticeListListener.size(); i++) {
						noticeListListener.get(i).onSuccess(taskId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failed(String taskId) {
			try {
				PhotoUploadInfoService servce = new PhotoUploadInfoService(
						context);
				servce.changeData("2", taskId);
				Activity currentActivity = LSBApplication.getInstance()
						.getCurrentActivity();
				if (currentActivity instanceof TaskListActivity) {
					TaskListActivity activity = (TaskListActivity) currentActivity;
					if (activity != null) {
						activity.refresh();
					}
				}
				if (noticeListListener != null) {
					for (int i = 0; i < noticeListListener.size(); i++) {
						noticeListListener.get(i).onFailed(taskId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStart(String taskId) {
			if (noticeListListener != null) {
				for (int i = 0; i < noticeListListener.size(); i++) {
					noticeListListener.get(i).onStart(taskId);
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and work reaches it only through start
		// commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("service", "service onCreate");
		context = getApplicationContext();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// Each start command gets its own thread, so two starts close together can upload at
			// the same time.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e("onstart", "onstart");
					String taskId = "";
					try {
						// Missing extras throw, and the exception is caught, leaving the empty
						// string as the task id for both queries.
						taskId = intent.getExtras().getString("taskId");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					PhotoUploadInfo info = null;
					PhotoUploadInfoService service = new PhotoUploadInfoService(
							getApplicationContext());
					List<PhotoUploadInfo> listInfo = service
							.queryDataByTaskId(taskId);
					if (listInfo != null && listInfo.size() > 0) {
						// Only the first record that matches the task id is used.
						info = listInfo.get(0);
					}
					SingleImageInfoService singleService = new SingleImageInfoService(
							context);
					List<SingleImageInfo> singleImageInfoList = singleService
							.queryData(taskId);
					// "2": add to an existing album, "1": create a new album
					String albumCreate = "2";
					// With no stored record nothing is uploaded and no listener is told.
					if (info != null) {
						// For example, an album id of null or "" sends "1", while any non-empty id
						// keeps "2".
						if (info.getAlbumId() == null
								|| "".equals(info.getAlbumId())) {
							albumCreate = "1";
						}
						PhotoUploadCommon common = new PhotoUploadCommon(
								context, singleImageInfoList,
								info.getAlbumId(), info.getAlbumDescription(),
								taskId, photoUploadListener, info.getBrowse(),
								albumCreate);
						common.commitPhotoOneByOne();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
