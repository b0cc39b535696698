/*
 * Exercises MessageInfoService on the Robolectric database with a hand-built login whose user_id
 * is "u1", which the service reads from LSBApplication. One test checks storing, storing again
 * under the same message id, the highest timestamp and the unread counts. The other checks the
 * send flow, where a message saved under a local id is later given the server's id and time.
 */
package com.drametro.parent.database.service;

import static org.junit.Assert.assertEquals;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.database.entity.MessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Chat messages of the logged-in account in the local database, through the app's service. */
@RunWith(RobolectricTestRunner.class)
public class MessageInfoServiceTest {

	private MessageInfoService service;

	@Before
	public void logIn() {
		LoginInfo info = new LoginInfo();
		// LoginResul is an inner class, so creating it needs the outer instance, as in info.new.
		info.result = info.new LoginResul();
		info.result.user_id = "u1";
		LSBApplication.getInstance().setLoginInfo(info);
		service = new MessageInfoService(LSBApplication.getInstance());
	}

	private static MessageInfo message(String id, String from, int time, String content) {
		MessageInfo m = new MessageInfo();
		m.setMessageId(id);
		m.setUserId("u1");
		m.setCreateUserId(from);
		// Messages from u1 go to "t" and all others go to u1, so every message belongs to the
		// conversation between u1 and t.
		m.setToUserId(from.equals("u1") ? "t" : "u1");
		m.setCreateTime(time);
		m.setContent(content);
		m.setType("100");
		return m;
	}

	@Test
	public void fetchedMessagesAreStoredOnceAndMarkedRead() {
		service.insertMessage(Arrays.asList(message("m1", "t", 10, "a"), message("m2", "u1", 20, "b"), message("m3", "t", 30, "c")));
		// Inserting m1 again must replace the row: the checks below expect still three messages,
		// with the new content first.
		service.insertMessage(Arrays.asList(message("m1", "t", 10, "again")));

		List<MessageInfo> history = service.getHistoryMessage("t", "u1", 10);
		assertEquals(3, history.size());
		assertEquals("again", history.get(0).getContent());
		assertEquals(30, service.getMaxTimestamp());
		// The 2 counts the messages from t, m1 and m3; u1's own m2 is not among them.
		assertEquals(2, service.getUnReadableMessage("t"));
		service.updateStatusToHasRead("t");
		assertEquals(0, service.getUnReadableMessage("t"));
	}

	@Test
	public void sentMessageTakesTheServerIdAndTime() {
		service.insertSingleMessage("uuid", "t", "100", "it's", 3, 40);
		service.updateAfterSuccessSendMessage("uuid", "m9", 41);

		MessageInfo last = service.getOneHistoryMessage("u1", "t");
		assertEquals("m9", last.getMessageId());
		assertEquals("it's", last.getContent());
		assertEquals(41, last.getCreateTime());
	}
}
