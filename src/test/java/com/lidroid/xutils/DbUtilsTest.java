package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.drametro.parent.database.entity.MessageInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The chat messages' table, used the way MessageInfoService uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilsTest {

	private static MessageInfo message(String id, String from, int time, String content) {
		MessageInfo m = new MessageInfo();
		m.setMessageId(id);
		m.setUserId("u1");
		m.setCreateUserId(from);
		m.setToUserId(from.equals("u1") ? "t" : "u1");
		m.setCreateTime(time);
		m.setContent(content);
		return m;
	}

	@Test
	public void messagesAreReplacedByIdQueriedAndUpdatedWithBoundValues() throws Exception {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		db.saveOrUpdateAll(Arrays.asList(message("m1", "t", 10, "a"), message("m2", "u1", 20, "b"), message("m3", "x", 30, "c")));
		db.saveOrUpdateAll(Arrays.asList(message("m1", "t", 10, "again")));

		List<MessageInfo> newest = db.findAll(Selector.from(MessageInfo.class).where("user_id", "=", "u1")
				.and("create_user_id", "in", new String[] { "u1", "t" }).orderBy("create_time", true).limit(1));
		assertEquals("m2", newest.get(0).getMessageId());
		assertEquals(2, db.count(Selector.from(MessageInfo.class).where("to_user_id", "=", "u1").and("status", "=", 0)));

		db.execNonQuery(new SqlInfo("update message_info set content=?, status=1 where message_id=?", "it's", "m1"));
		Cursor cursor = db.execQuery(new SqlInfo("select content, status from message_info where create_user_id=? and create_time>?", "t", 5));
		cursor.moveToFirst();
		assertEquals(1, cursor.getCount());
		assertEquals("it's", cursor.getString(0));
		assertEquals(1, cursor.getInt(1));
		cursor.close();
	}
}
