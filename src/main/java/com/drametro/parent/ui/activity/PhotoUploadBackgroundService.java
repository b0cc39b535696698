/*
 * Started service that, on each start, reads the queued upload tasks from the local database,
 * loads each task's image rows by task id and hands them to PhotoUploadCommon, which uploads them
 * one by one. A shared listener records each task's outcome as status "3" for success or "2" for
 * failure and refreshes TaskListActivity when it is the current activity. After a success, if the
 * query returns no tasks and MainActivity is current, it calls onSuccess(""). Binding is not
 * supported, since onBind returns null.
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

import java.util.List;

public class PhotoUploadBackgroundService extends Service {

	/**
	 * Application context set in onCreate and used by the listener's database services.
	 */
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("PhotoUploadBackgroundService", "PhotoUploadBackgroundService onCreate");
		context = getApplicationContext();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Any exception ends this start's loop and is only printed, so tasks after the failing one
		// are not handed over on this start.
		try {
			PhotoUploadInfoService service = new PhotoUploadInfoService(getApplicationContext());
			
			List<PhotoUploadInfo> listInfo = service.queryData();
			
			if (listInfo != null && listInfo.size() > 0) {
				
				for (int i = 0; i < listInfo.size(); i++) {
					PhotoUploadInfo info = listInfo.get(i);
					SingleImageInfoService singleInfoService = new SingleImageInfoService(context);
					
					List<SingleImageInfo> singleImageInfoList = singleInfoService.queryData(info.getTaskId());
					// Type is "1" when the task has no album id and "2" when it has one; it is
					// passed to PhotoUploadCommon together with the task's browse value.
					String type = "1";
					if (info.getAlbumId() != null && !"".equals(info.getAlbumId())) {
						type = "2";
					}
					Log.e("backgroundService", "backgroundService");
					PhotoUploadCommon photoUploadCommon = new PhotoUploadCommon(context, singleImageInfoList, info.getAlbumId(),
							info.getAlbumDescription(), info.getTaskId(), photoUploadListener, info.getBrowse(), type);
					photoUploadCommon.commitPhotoOneByOne(); // 执行上传照片
					
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * A single listener serves every PhotoUploadCommon instance; each callback identifies its task
	 * only by taskId.
	 */
	private PhotoUploadCommon.PhotoUploadListener photoUploadListener = new PhotoUploadCommon.PhotoUploadListener() {
		
		@Override
		public void success(String taskId) {

			Log.e("success", taskId + "");
			try {
				PhotoUploadInfoService service = new PhotoUploadInfoService(context);
				
				service.changeData("3", taskId);
				
				// 此处需要刷新界面
				 Activity current = LSBApplication.getInstance().getCurrentActivity();
				 // instanceof is false for a null current activity, so no refresh happens when no
				 // activity is current.
				 if (current instanceof TaskListActivity) {
					 TaskListActivity taskList = (TaskListActivity) current;
					 if (taskList != null) {
						 taskList.refresh();
					}
				 }
				 
				// Re-queries after the status change; MainActivity is notified only when this
				// query returns no tasks.
				List<PhotoUploadInfo> listInfo = service.queryData();
				
				if ((listInfo == null || listInfo.size() == 0) && current instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) current;
					if (mainActivity != null) {
						mainActivity.onSuccess("");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public void failed(String taskId) {
			
			try {
				PhotoUploadInfoService service = new PhotoUploadInfoService(context);
				
				// A failed task is marked "2"; unlike success, MainActivity is not notified.
				service.changeData("2", taskId);
				
				 // 此处需要刷新界面
				 Activity current = LSBApplication.getInstance().getCurrentActivity();
				if (current instanceof TaskListActivity) {
					 TaskListActivity taskList = (TaskListActivity) current;
					 if (taskList != null) {
						 taskList.refresh();
					}
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onStart(String taskId) {
			
		}

	};

}
