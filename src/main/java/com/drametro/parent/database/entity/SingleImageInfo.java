/*
 * xUtils table mapping for one image of an upload task, tied to its task by task_id and ordered by
 * position. Only the path and position can be read back.
 */
package com.drametro.parent.database.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 上传任务中的一张图片, identified by task_id and its position in the selection.
 */
@Table(name = "single_image_info")
public class SingleImageInfo {

	@Id
	private int id;
	private String task_id;
	private String image_path;
	/**
	 * image_status and task_id have setters only, and failedTimes has no accessor.
	 */
	private String image_status;
	private int position;
	private int failedTimes;

	public void setTaskId(String taskId) {
		this.task_id = taskId;
	}

	public String getImagePath() {
		return image_path;
	}

	public void setImagePath(String imagePath) {
		this.image_path = imagePath;
	}

	public void setImageStatus(String imageStatus) {
		this.image_status = imageStatus;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
