/*
 * Lists the stored photo-upload tasks in a swipeable list and lets the user resend or delete each
 * one. init reads every PhotoUploadInfo row through PhotoUploadInfoService and passes that list,
 * the shared resendPhotoListener and the list's right-view width to TaskListAdapter; refresh
 * repeats the same load. The listener edits the same list object the adapter was built with, so
 * its changes show after notifyDataSetChanged.
 */
package com.drametro.parent.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.adapter.TaskListAdapter;
import com.drametro.parent.common.MessageBox;
import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.database.service.PhotoUploadInfoService;
import com.drametro.parent.database.service.SingleImageInfoService;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.widget.SwipeListView;
import com.drametro.parent.unicom.R;

import java.util.List;

/**
 * 上传任务页面
 */
public class TaskListActivity extends BRBaseActivity {
	private SwipeListView taskList;
	private TaskListAdapter adapter;
	private List<PhotoUploadInfo> list;
	private LinearLayout backBtn;
	private TextView title;
	private Context context;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected int setView() {
		// refresh builds its service and adapter from this field, so refresh works only after
		// setView has run.
		context = this;
		return R.layout.task_list;
	}

	@Override
	protected void findViews() {
		super.findViews();
		backBtn = (LinearLayout) findViewById(R.id.goBackLinear);
		backBtn.setVisibility(View.VISIBLE);
	}

	public void refresh() {
		// A failure during reload is only printed, and the screen keeps whatever adapter was last
		// set on it.
		try {
			PhotoUploadInfoService service = new PhotoUploadInfoService(context);
			list = service.queryData();
			adapter = new TaskListAdapter(context, list, resendPhotoListener, taskList.getRightViewWidth());
			taskList.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TaskListAdapter.ResendPhotoListener resendPhotoListener = new TaskListAdapter.ResendPhotoListener() {

		@Override
		public void handleSendPhoto(PhotoUploadInfo info) {

			// The status is changed in memory and the adapter notified first, so the row redraws
			// before the service starts; the service is given only the task id and module "1".
			info.setStatus("1");
			adapter.notifyDataSetChanged();
			
			Intent startServiceIntent = new Intent(TaskListActivity.this, PhotoUploadService.class);
			startServiceIntent.putExtra("taskId", info.getTaskId());
			startServiceIntent.putExtra("module", "1");
			startService(startServiceIntent);
			
		}

		@Override
		public void deleteItem(int position) {
			MessageBox.showConfirmDialog(TaskListActivity.this, "", "确定要删除本条任务吗？", new MessageBox.ConfirmDialogListener() {
				public void onOK(DialogInterface dialog, int which) {
					// The position is checked against the current list size, so a stale position
					// past the end deletes nothing. The task's image rows are deleted before its
					// own row, both by taskId.
					if (list != null && list.size() > position) {
						String taskId = list.get(position).getTaskId();
						SingleImageInfoService infoService = new SingleImageInfoService(TaskListActivity.this);
						infoService.delete(taskId);
						PhotoUploadInfoService uploadInfoService = new PhotoUploadInfoService(TaskListActivity.this);
						uploadInfoService.delete(taskId);
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
				}
				public void onCancel(DialogInterface dialog, int which) {}
			});
		}
	};

	@Override
	protected void init() {
		super.init();
		taskList = (SwipeListView) findViewById(R.id.task_list);
		title = (TextView) findViewById(R.id.title);
		title.setText("任务列表");

		PhotoUploadInfoService service = new PhotoUploadInfoService(this);
		// As in refresh, the database is queried directly and a new adapter replaces any earlier
		// one.
		list = service.queryData();
		adapter = new TaskListAdapter(this, list, resendPhotoListener, taskList.getRightViewWidth());
		taskList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("resume","resume");
	}
}
