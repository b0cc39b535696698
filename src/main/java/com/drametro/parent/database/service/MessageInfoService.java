/*
 * Stores and queries chat messages in the local message_info table through xUtils DbUtils, and
 * each method opens its own DbUtils from the held Context. Most methods read the logged-in user's
 * id from LSBApplication and keep the rows they touch scoped to it as owner. A sent message is
 * first written by insertSingleMessage under a temporary uuId, and then
 * updateAfterSuccessSendMessage or updateAfterErrorSendMessage finds it by that uuId. The unread
 * queries count rows with status 0, the read-marking methods write 1,
 * updateAfterSuccessSendMessage writes 3 and updateAfterErrorSendMessage writes -1. Each
 * DbException is printed and becomes 0, null or no change.
 */
package com.drametro.parent.database.service;

import android.content.Context;
import android.database.Cursor;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.database.entity.MessageInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoService {

	/**
	 * Context that every method passes to DbUtils.create; no DbUtils is kept between calls, so
	 * each method configures the one it opens.
	 */
	private Context context;

	public MessageInfoService(Context context) {
		this.context = context;
	}

	/**
	 * Finds the newest create_time among the logged-in user's rows by sorting descending and
	 * taking one row; returns 0 when the user has no rows or the query fails.
	 */
	public long getMaxTimestamp() {
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		String user_id = "";
		// Without login info or its result, user_id keeps its initial value and the filters below
		// use it unchanged; every user-scoped method repeats this fallback.
		if (loginInfo != null && loginInfo.result != null) {
			user_id = loginInfo.result.user_id;
		}
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);

		try {
			// In xUtils orderBy the true flag means descending, so limit(1) yields the row with
			// the largest create_time.
			List<MessageInfo> entities = db.findAll(Selector
					.from(MessageInfo.class)
					.where("user_id", "=", user_id)
					.orderBy("create_time", true).limit(1));
			if (entities != null && entities.size() > 0) {
				return entities.get(0).getCreateTime();
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Returns up to count messages exchanged between from_id and to_id in either direction, picked
	 * newest first but handed back oldest first; null when none match or the query fails.
	 */
	public List<MessageInfo> getHistoryMessage(String from_id,String to_id,int count) {
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		String user_id = "";
		if (loginInfo != null && loginInfo.result != null) {
			user_id = loginInfo.result.user_id;
		}
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		
		List<MessageInfo> messages = null;
		
		String sql = "SELECT message_id,user_id,create_user_id,to_user_id,type,content,create_time,status FROM message_info"
				+" WHERE user_id=? and((create_user_id=? and to_user_id=?)"
				+" or (create_user_id=? and to_user_id=?))"
				+" order by create_time desc limit("+count+") ";
		try {
			// Bind order follows the placeholders: owner, then from_id to to_id, then to_id back
			// to from_id.
			Cursor cursor = db.execQuery(new SqlInfo(sql, user_id, from_id, to_id, to_id, from_id));
			if(cursor != null && cursor.getCount() > 0) {
			messages = new ArrayList<MessageInfo>();			
			cursor.moveToFirst();
			for(int i = 0; i < cursor.getCount();i++)
			{
				MessageInfo messageInfo = new MessageInfo();
				// Cursor indices 0 to 7 follow the SELECT column list, so reordering that list
				// means changing every index here.
				messageInfo.setMessageId(cursor.getString(0));
				messageInfo.setUserId(cursor.getString(1));
				messageInfo.setCreateUserId(cursor.getString(2));
				messageInfo.setToUserId(cursor.getString(3));
				messageInfo.setType(cursor.getString(4));
				messageInfo.setContent(cursor.getString(5));
				messageInfo.setCreateTime(cursor.getInt(6));
				messageInfo.setStatus(cursor.getInt(7));

				messages.add(messageInfo);
				cursor.moveToNext();
			}
			}
			if(cursor != null) cursor.close();
			// The cursor rows arrive newest first, so reversing them gives chronological order:
			// with times 10, 20, 30 and count 2 the cursor yields 30, 20 and the method returns
			// 20, 30. A null list from an empty cursor stays null.
			messages = OverturnMessageInfo(messages);


		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
		return messages;
	}
	
	/**
	 * Same conversation query as getHistoryMessage limited to one row, so it returns the latest
	 * message between the two ids, or null when there is none or the query fails.
	 */
	public MessageInfo getOneHistoryMessage(String from_id,String to_id) {
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		String user_id = "";
		if (loginInfo != null && loginInfo.result != null) {
			user_id = loginInfo.result.user_id;
		}
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		
		String sql = "select message_id,user_id,create_user_id,to_user_id,type,content,create_time,status from message_info"
				+" where user_id=? and((create_user_id=? and to_user_id=?)"
				+" or (create_user_id=? and to_user_id=?))"
				+" order by create_time desc limit(1) ";
		Cursor cursor = null;
		try {
			cursor = db.execQuery(new SqlInfo(sql, user_id, from_id, to_id, to_id, from_id));
			if(cursor != null && cursor.getCount() > 0) {
	            cursor.moveToFirst();

				MessageInfo messageInfo = new MessageInfo();
				
				messageInfo.setMessageId(cursor.getString(0));
				messageInfo.setUserId(cursor.getString(1));
				messageInfo.setCreateUserId(cursor.getString(2));
				messageInfo.setToUserId(cursor.getString(3));
				messageInfo.setType(cursor.getString(4));
				messageInfo.setContent(cursor.getString(5));
				messageInfo.setCreateTime(cursor.getInt(6));
				messageInfo.setStatus(cursor.getInt(7));
				
				return messageInfo;
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		finally {
			// Runs on every exit, including the return inside the try, so the cursor is closed
			// after its row has been copied.
			if(cursor != null) cursor.close();
		}
		return null;
	}
	
	/**
	 * Counts the user's rows from create_user_id newer than timestamp by loading them all and
	 * taking the list size; a null list or a DbException gives 0. No to_user_id filter applies
	 * here.
	 */
	public int getUnReadableMessageCount(String create_user_id, int timestamp) {
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		String user_id = "";
		if (loginInfo != null && loginInfo.result != null) {
			user_id = loginInfo.result.user_id;
		}
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);

		try {
			List<MessageInfo> entities = db.findAll(Selector
					.from(MessageInfo.class)
					.where("user_id", "=", user_id)
					.and("create_user_id", "=", create_user_id)
					.and("create_time", ">", timestamp));
			
			if(entities != null) {
				return entities.size();
			} else{
				return 0;
			}

		} catch (DbException e) {
			e.printStackTrace();	
		}
		
		return 0;
	}
	
	/**
	 * Counts rows sent by create_user_id to the logged-in user that still have status 0, loading
	 * the matching rows to take their size.
	 */
	public int getUnReadableMessageCount(String create_user_id) {
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		String user_id = "";
		if (loginInfo != null && loginInfo.result != null) {
			user_id = loginInfo.result.user_id;
		}
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);

		try {
			List<MessageInfo> entities = db.findAll(Selector
					.from(MessageInfo.class)
					.where("user_id", "=", user_id)
					.and("create_user_id", "=", create_user_id)
					.and("to_user_id", "=", user_id)
					.and("status", "=", 0));
			
			if(entities != null) {
				return entities.size();
			} else{
				return 0;
			}

		} catch (DbException e) {
			e.printStackTrace();	
		}
		
		return 0;
	}

	/**
	 * Returns the user's rows created by either the user or create_user_id after timestamp, newest
	 * first; null when none match or the query fails.
	 */
	public List<MessageInfo> getUnReadableMessage(String create_user_id,
			int timestamp) {
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		String user_id = "";
		if (loginInfo != null && loginInfo.result != null) {
			user_id = loginInfo.result.user_id;
		}
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		
		List<MessageInfo> messages = null;

		try {
			// The query sorts ascending and OverturnMessageInfo then reverses the result: times
			// 10, 20, 30 come back as 30, 20, 10.
			List<MessageInfo> list = db.findAll(Selector.from(MessageInfo.class)
			.where("user_id", "=", user_id)
			.and("create_user_id", "in", new String[] {user_id, create_user_id})
			.and("create_time", ">", timestamp)
			.orderBy("create_time", false));
			
			messages =  OverturnMessageInfo(list);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
		
		return messages;
	}
	
	/**
	 * Creates the table if needed, then saveOrUpdateAll writes each entity, updating instead of
	 * inserting when its id already exists; rows keep whatever user_id the entities carry.
	 */
	public void insertMessage(List<MessageInfo> messageinfos) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			db.createTableIfNotExist(MessageInfo.class);
			db.saveOrUpdateAll(messageinfos);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Returns rows of type "110" with the given isDownLoad value for every user, since no user_id
	 * filter is applied, reversed from findAll's order; null when none match or the query fails.
	 */
	public List<MessageInfo> QueryDataByIsDownLoad(int isdownload){
		List<MessageInfo> infolist = null;
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			List<MessageInfo> list = db.findAll(Selector.from(MessageInfo.class).where("isDownLoad","=",isdownload).and("type","=","110"));
			infolist = OverturnMessageInfo(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return infolist;
		
	}
	
	public void updateIsDownLoad(int isdownload,String messageid)
	{
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// SQLite matches column names case-insensitively, so isdownload here is the same
			// column as isDownLoad in QueryDataByIsDownLoad.
			String sql = "update message_info set isdownload ="+isdownload+" where  message_id=?";
			db.execNonQuery(new SqlInfo(sql, messageid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inserts a message composed by the logged-in user, who is written as both owner and creator,
	 * under the temporary id uuId that the send-result updates later search for.
	 */
	public void insertSingleMessage(String uuId,String to_user_id,String type, String content,int status,long create_time)
	{
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		String user_id = "";
		if (loginInfo != null && loginInfo.result != null) {
			user_id = loginInfo.result.user_id;
		}
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// values are bound so that message text with quotes is stored as-is
			String sql = "insert into message_info(message_id,user_id,create_user_id,to_user_id,type,content,status,create_time) values(?,?,?,?,?,?,?,?)";
			db.createTableIfNotExist(MessageInfo.class);
			db.execNonQuery(new SqlInfo(sql, uuId, user_id, user_id, to_user_id, type, content, status, create_time));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the temporary uuId with id, stores create_time and sets status 3; bound values go
	 * id first for the SET, uuId second for the WHERE. Afterwards the row no longer matches uuId.
	 */
	public void updateAfterSuccessSendMessage(String uuId,String id,int create_time) {
		
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		int status = 3;
		try {
			String sql = "update message_info set message_id=? , create_time="+create_time+"  , status="+status+" where  message_id=?";

			db.execNonQuery(new SqlInfo(sql, id, uuId));

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets status -1 on the row still holding uuId; it changes nothing once
	 * updateAfterSuccessSendMessage has replaced that id.
	 */
	public void updateAfterErrorSendMessage(String uuId) {

		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		int status = -1;
		try {
			String sql = "update message_info set status="+status+" where  message_id=?";

			db.execNonQuery(new SqlInfo(sql, uuId));

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same filter as getUnReadableMessageCount(String) but the database counts the rows instead of
	 * loading them, returning a long; 0 on failure.
	 */
	public long getUnReadableMessage(String from_user_id) {
		long count = 0;
		String user_id = "";
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		if (loginInfo != null && loginInfo.result != null) {
			user_id = loginInfo.result.user_id;
		}
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			count = db.count(Selector
					.from(MessageInfo.class)
					.where("user_id", "=", user_id)
					.and("to_user_id", "=", user_id)
					.and("create_user_id", "=", from_user_id)
					.and("status", "=", 0));

		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Sets status 1 on one message, and only when that row belongs to the logged-in user.
	 */
	public void updateSingleRecordStatusToHasRead(String message_id) {
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		String user_id = "";
		if (loginInfo != null && loginInfo.result != null) {
			user_id = loginInfo.result.user_id;
		}
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		int status = 1;

		try {
			String sql = "update message_info set status="+status+" where  user_id=? and message_id=? ";

			db.execNonQuery(new SqlInfo(sql, user_id, message_id));

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks every status 0 message from from_user_id to the logged-in user as status 1, clearing
	 * the rows the unread counts select.
	 */
	public void updateStatusToHasRead(String from_user_id) {
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		String user_id = "";
		if (loginInfo != null && loginInfo.result != null) {
			user_id = loginInfo.result.user_id;
		}
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		int status = 1;

		try {
			String sql = "update message_info set status="+status+" where create_user_id=? and to_user_id=? and user_id=? and status=0 ";
			
			db.execNonQuery(new SqlInfo(sql, from_user_id, user_id, user_id));

		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	// 将数据库里查找到的数据倒序
	private List<MessageInfo> OverturnMessageInfo(List<MessageInfo> list){
		List<MessageInfo> messages = null;
		// Callers get null rather than an empty list when there is nothing to reverse, so they
		// must check for null.
		if(list == null || list.size() == 0){
			return null;
		}
		else{
			
			messages =  new ArrayList<MessageInfo>();
			for(int i = list.size() - 1; i >= 0; i--){
				messages.add(list.get(i));
			}
		}
		return messages;
	}
}
