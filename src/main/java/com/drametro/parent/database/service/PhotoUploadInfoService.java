/*
 * Keeps photo upload records in photo_upload_info, keyed by task_id, each with a status string and
 * a failedTimes counter. Queries select rows by status or by task, changeData rewrites a task's
 * status, and the failure methods increment, read, reset and test failedTimes against a limit of
 * 3. Each method opens its own DbUtils from the held Context and prints any DbException it catches
 * instead of rethrowing.
 */
package com.drametro.parent.database.service;

import android.content.Context;
import android.database.Cursor;

import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class PhotoUploadInfoService {

	private Context context;

	public PhotoUploadInfoService(Context context) {
		this.context = context;
	}

	/**
	 * Returns rows whose status is "0", "1" or "2"; null if the query throws.
	 */
	public List<PhotoUploadInfo> queryData() {
		List<PhotoUploadInfo> list = null;
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);

		try {
			list = db.findAll(Selector.from(PhotoUploadInfo.class).where(
					"status", "in", new String[] { "0", "1",
							"2" }));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;

	}
	public List<PhotoUploadInfo> queryUploadingData() {
		List<PhotoUploadInfo> list = null;
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);

		try {
			// Status values are compared as strings, matching the String parameter that changeData
			// writes.
			list = db.findAll(Selector.from(PhotoUploadInfo.class).where(
					"status", "=", "1"));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;

	}
	public List<PhotoUploadInfo> queryFailedData() {
		List<PhotoUploadInfo> list = null;
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);

		try {
			list = db.findAll(Selector.from(PhotoUploadInfo.class).where(
					"status", "=", "2"));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;

	}

	public List<PhotoUploadInfo> queryDataByTaskId(String task_id) {
		List<PhotoUploadInfo> list = null;
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);

		try {
			list = db.findAll(Selector.from(PhotoUploadInfo.class).where(
					"task_id", "=", task_id));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;

	}

	public void insertData(PhotoUploadInfo data) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			db.createTableIfNotExist(PhotoUploadInfo.class);
			// saveBindingId inserts the row and writes the generated id back into data.
			db.saveBindingId(data);

		} catch (DbException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Sets the status of every row carrying this task_id.
	 */
	public void changeData(String status, String task_id) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		
		
		try {
			String sql = "update photo_upload_info set status=? where task_id=?";
			db.execNonQuery(new SqlInfo(sql, status, task_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Limit checked with >= in hasReachFailedTimes.
	 */
	private int maxFailedTimes = 3;
	public int getFaidedTimes(String task_id) {

		DbUtils db = DbUtils.create(context);
		int failedTimes = 0;
		Cursor cursor = null;
		try {
			// Reads the first matching row. Returns 0 when no row matches or the query throws a
			// DbException.
			String sql = "select failedTimes from photo_upload_info where task_id=?";
			cursor = db.execQuery(new SqlInfo(sql, task_id));
			if (cursor.moveToFirst()) failedTimes = cursor.getInt(0);
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		finally {
			if(cursor != null) cursor.close();
		}
		return failedTimes;
		
	}
	// 是否达到了失败的最多次数
	public boolean hasReachFailedTimes(String task_id){
		int failedTimes = getFaidedTimes(task_id);
		// Reached at the third failure: after three changeFailedTimes calls from 0 the count is 3
		// and this returns true.
		if (failedTimes >= maxFailedTimes) {
			return true;
		}
		return false;
	}
			

	// 图片失败上传的次数
	public void changeFailedTimes(String task_id){
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// The increment runs inside SQL, so no earlier read of the count is needed.
			String sql = "update photo_upload_info set failedTimes=failedTimes+1 where  task_id=?";
			db.execNonQuery(new SqlInfo(sql, task_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public void resetFailedTimes(String task_id){
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			String sql = "update photo_upload_info set failedTimes=0 where  task_id=?";
			db.execNonQuery(new SqlInfo(sql, task_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Removes every row for the task.
	 */
	public void delete(String task_id) {

		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		
		try {
			String sql = "delete from photo_upload_info  where  task_id=?";
			db.execNonQuery(new SqlInfo(sql, task_id));

		} catch (DbException e) {
			e.printStackTrace();
		}

	}
}
