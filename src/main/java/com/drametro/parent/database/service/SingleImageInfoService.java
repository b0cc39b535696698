/*
 * Tracks the individual images of an upload task in single_image_info, each row identified by
 * task_id and position, with an image_status string and a failedTimes counter. Rows are inserted,
 * selected per task when their status is "0" or "1", updated one image at a time by task and
 * position, and deleted per task. Each method opens its own DbUtils from the held Context and
 * prints any DbException instead of rethrowing.
 */
package com.drametro.parent.database.service;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.drametro.parent.database.entity.SingleImageInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SingleImageInfoService {

	private Context context;

	public SingleImageInfoService(Context context) {
		this.context = context;
	}

	/**
	 * Returns the task's rows whose image_status is "0" or "1"; null if the query throws.
	 */
	public List<SingleImageInfo> queryData(String task_id) {
		List<SingleImageInfo> list = null;
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);

		try {
			list = db
					.findAll(Selector
							.from(SingleImageInfo.class)
							.where("task_id", "=", task_id)
							.and("image_status", "in",
									new String[] { "0", "1" }));

		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

	public void insertData(SingleImageInfo data) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			db.createTableIfNotExist(SingleImageInfo.class);
			// Inserts the row and writes the generated id back into data.
			db.saveBindingId(data);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public void changeData(String image_status, String task_id, int position) {

		SingleImageInfo imageInfo = new SingleImageInfo();

		imageInfo.setImageStatus(image_status);

		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		
		
		try {

			// imageInfo carries only image_status. Naming that column limits the UPDATE to it, so
			// the other fields of matching rows are not overwritten with the blank object's
			// values.
			db.update(imageInfo, 
					WhereBuilder.b("task_id", "=", task_id).and(
							"position", "=", position), "image_status");
			
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Increments failedTimes inside SQL for the one image at task_id and position.
	 */
	public void changeFailedTimes(String task_id, int position){
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			String sql = "update single_image_info set failedTimes=failedTimes+1 where  task_id=? and position="+position;
			db.execNonQuery(new SqlInfo(sql, task_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public int getFaidedTimes(String task_id, int position) {

		DbUtils db = DbUtils.create(context);
		int failedTimes = 0;
		Cursor cursor = null;
		try {
			String sql = "select failedTimes from single_image_info where task_id=? and position="+position;
			cursor = db.execQuery(new SqlInfo(sql, task_id));
			// Only the first matching row is read; with no match or a DbException the count stays
			// 0. The value is also logged.
			if (cursor.moveToFirst()) failedTimes = cursor.getInt(0);
			Log.e("failedTimes", "" + failedTimes);
		} catch (DbException e) {
			e.printStackTrace();
		}
		finally {
			if(cursor != null) cursor.close();
		}
		return failedTimes;
		
	}
	private int maxFailedTimes = 3;
	// 是否达到了失败的最多次数
	public boolean hasReachFailedTimes(String task_id, int position){
		int failedTimes = getFaidedTimes(task_id, position);
		// Strictly greater: with the limit 3, a count of 3 returns false and only the fourth
		// failure returns true.
		if (failedTimes > maxFailedTimes) {
			return true;
		}
		return false;
	}
	
	public void resetFailedTimes(String task_id, int position){
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// Clears the counter for that image only; other positions of the task keep theirs.
			String sql = "update single_image_info set failedTimes=0 where  task_id=? and position="+position;
			db.execNonQuery(new SqlInfo(sql, task_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Removes every image row of the task, whatever its position.
	 */
	public void delete(String task_id) {

		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		
		try {
			String sql = "delete from single_image_info  where  task_id=?";
			db.execNonQuery(new SqlInfo(sql, task_id));

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

}
