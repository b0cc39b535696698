package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.ChatMsgEntity;
import com.drametro.parent.ui.base.ChartCommon;
import com.drametro.parent.ui.fragment.ChatItemAcitivityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** The message service's long poll against the stand-in server's push. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest extends ServerTestSupport {

	@Test
	public void aTeacherMessageReachesTheBadgeAndTheOpenChat() throws Exception {
		login("13800000001", "123456");
		final int[] fetched = { 0 };
		MessageService.chartCommon = new ChartCommon();
		MessageService.chartCommon.addObserver(new Observer() {
			public void update(Observable o, Object count) {
				fetched[0] += (Integer) count;
			}
		});
		Robolectric.buildActivity(ChatItemActivity.class).setup();
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
		try {
			final List<ChatMsgEntity> rows = ChatItemAcitivityFragment.mDataArrays;
			waitUntil(() -> fetched[0] == 2);
			server.teacherChat("1001", "明天记得带雨伞");
			waitUntil(() -> fetched[0] == 3);
			assertEquals("明天记得带雨伞", rows.get(rows.size() - 1).getText());
		} finally {
			service.destroy();
			MessageService.chartCommon = null;
		}
	}
}
