/*
 * xUtils table mapping for one upload task: the album it targets, its photo count and a status
 * string that TaskListAdapter reads as "1" uploading, "2" failed and anything else waiting.
 */
package com.drametro.parent.database.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 照片上传任务: one row per task, its images are SingleImageInfo rows with the same task_id.
 */
@Table(name = "photo_upload_info")
public class PhotoUploadInfo {

	/**
	 * The int id is the row key; task_id is a separate string that links the SingleImageInfo rows.
	 */
	@Id
	private int id;
	private String task_id;
	private String status;
	/**
	 * failedTimes has no accessor at all, and default_image_path has only a setter.
	 */
	private int failedTimes;
	private String album_id;
	private String album_name;
	private String album_description;
	private String default_image_path;
	/**
	 * Stored rather than counted from the SingleImageInfo rows, so whoever writes the two must
	 * keep them in step.
	 */
	private int photo_count;
	private int browse;

	public String getTaskId() {
		return task_id;
	}

	public void setTaskId(String taskId) {
		this.task_id = taskId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAlbumId() {
		return album_id;
	}

	public void setAlbumId(String albumId) {
		this.album_id = albumId;
	}

	public String getAlbumName() {
		return album_name;
	}

	public void setAlbumName(String albumName) {
		this.album_name = albumName;
	}

	public String getAlbumDescription() {
		return album_description;
	}

	public void setAlbumDescription(String albumDescription) {
		this.album_description = albumDescription;
	}

	public void setDefaultImagePath(String defaultImagePath) {
		this.default_image_path = defaultImagePath;
	}

	public int getPhotoCount() {
		return photo_count;
	}

	public void setPhotoCount(int photoCount) {
		this.photo_count = photoCount;
	}

	public int getBrowse() {
		return browse;
	}

	public void setBrowse(int browse) {
		this.browse = browse;
	}
}
