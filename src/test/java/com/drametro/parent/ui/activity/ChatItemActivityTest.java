/*
 * Tests the chat between the parent and the headmaster. Each test logs in and opens MainActivity,
 * then reaches ChatItemActivity through the home tab's chat entry. The chat's messages live in the
 * fragment's static mDataArrays and madapter, which the tests read through lastRow and
 * lastRowView, while the server's chats list shows what reached it. The cases are a sent text and
 * voice note, a refused send that is marked failed and resent after a new login, and replay of a
 * cached voice file with each earlier player released.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.database.service.MessageInfoService;
import com.drametro.parent.ui.fragment.ChatItemAcitivityFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The chat of the seeded parent (1001) with the class's headmaster (陈老师, id 3). */
@RunWith(RobolectricTestRunner.class)
public class ChatItemActivityTest extends ServerTestSupport {

	/**
	 * Kept so openChat can click the home tab's entry and follow the activity it starts.
	 */
	private MainActivity home;
	private ChatItemActivity chat;

	@Before
	public void logInParent() throws Exception {
		home = openMain("13800000001");
	}

	/** The chat entry of the home tab opens the conversation. */
	private void openChat() {
		home.findViewById(R.id.home_user_msg_icon).performClick();
		chat = follow(home, ChatItemActivity.class);
		// Idling runs the chat's posted work, so mDataArrays is filled before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of the last message, as the conversation's adapter binds it. */
	private View lastRowView() {
		// A fresh view is bound for the last position on each call, so it shows the message's
		// current status and play state.
		return ChatItemAcitivityFragment.madapter.getView(ChatItemAcitivityFragment.mDataArrays.size() - 1, null,
				ChatItemAcitivityFragment.listView);
	}

	private void sendText(String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void textAndVoiceReachTheTeacher() throws Exception {
		openChat();
		assertEquals("与陈老师的对话", text(chat, R.id.title));
		sendText("老师好，小明今天请假");
		// The text is sent in the background, so the server's newest chat is polled for it; "to"
		// is 3, the headmaster's id.
		waitUntil(() -> "老师好，小明今天请假".equals(last("chats").get("content").getAsString()));
		assertEquals("3", last("chats").get("to").getAsString());

		chat.findViewById(R.id.voice).performClick();
		View mic = chat.findViewById(R.id.bt_mi_voice);
		assertEquals(View.VISIBLE, mic.getVisibility());
		// Recording needs mounted external storage for its output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// let go at once: too short to send, and the microphone is given back
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		mic.performLongClick();
		// The recorder is read from the first fragment's private mRecorder field once the long
		// click has created it.
		MediaRecorder recorder = ReflectionHelpers.getField(chat.getSupportFragmentManager().getFragments().get(0), "mRecorder");
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
		// A released recorder shows that the too-short path gave up the microphone.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		mic.performLongClick();
		// the microphone: what the recorder writes to its output file
		FileOutputStream out = new FileOutputStream(ChatItemAcitivityFragment.FileName);
		// Nine bytes go into the file, and the check at the end expects the uploaded file to be 9
		// bytes long.
		out.write(new byte[] { 35, 33, 65, 77, 82, 10, 1, 2, 3 });
		out.close();
		// Holding for more than a second makes this recording long enough to send, unlike the
		// press above.
		Thread.sleep(1100);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// The type "110" marks the voice message, and the server stores the uploaded file's name,
		// ending in .amr, as its content.
		waitUntil(() -> "110".equals(last("chats").get("type").getAsString()));
		assertEquals("110", lastRow().getType());
		String voice = last("chats").get("content").getAsString();
		assertTrue(voice.endsWith(".amr"));
		// Fetching the file from the server's img path checks that all nine bytes arrived.
		assertEquals(9, new URL(server.root() + "img/" + voice).openConnection().getContentLength());
	}

	@Test
	public void aFailedMessageIsMarkedAndResent() throws Exception {
		openChat();
		// Resetting the server here drops the session the app holds, so the next send is refused.
		server.reset(); // the session ends on the server: the send is refused
		sendText("再发一次");
		// Status -1 marks the failed send, and the row then shows its mask image.
		waitUntil(() -> lastRow().getStatus() == -1);
		View row = lastRowView();
		assertEquals(View.VISIBLE, row.findViewById(R.id.maskImage).getVisibility());
		// No stored chat with that content confirms the refusal.
		assertEquals(0, matching("chats", "content", "再发一次"));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast()); // and the app logs out
		assertEquals(LoginAct.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

		// A new login gives the app a valid session before the mask is tapped to resend.
		login();
		row.findViewById(R.id.maskImage).performClick();
		// Status 3 marks the resend as accepted.
		waitUntil(() -> lastRow().getStatus() == 3);
		assertEquals("再发一次", last("chats").get("content").getAsString());
		// The local history between 3 and 1001 holds one message, so the resend reused the failed
		// row instead of adding a second one.
		assertEquals(1, new MessageInfoService(chat).getHistoryMessage("3", "1001", 20).size());
	}

	@Test
	public void aVoiceMessageIsPlayedFromItsDownloadedFile() throws Exception {
		String url = server.root() + "img/v9.amr";
		// The voice message is inserted locally before the chat opens, so it is the conversation's
		// last row.
		new MessageInfoService(LSBApplication.getInstance()).insertSingleMessage("m1", "3", "110", url, 3, 1700000000);
		// The file is placed where the chat keeps voice notes, named by the URL's MD5 with .amr
		// added.
		File cached = new File(Environment.getExternalStorageDirectory() + "/drametro_voicepath/" + CommonUtils.addMD5(url) + ".amr");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		// MediaInfo(500, 0) gives the shadow player a 500 ms duration and no preparation delay, so
		// a 1 s idle plays it to the end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every player the app creates is recorded, so the test can check each one's state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		openChat();

		lastRowView().findViewById(R.id.tv_chatcontent).performClick();
		// Play state 1 while playing; after the 1 s idle passes the 500 ms end it becomes 2.
		assertEquals(1, lastRow().getPlaystate());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, lastRow().getPlaystate());

		// played again after it ended, and again while it plays: each earlier player is released
		lastRowView().findViewById(R.id.tv_chatcontent).performClick();
		lastRowView().findViewById(R.id.tv_chatcontent).performClick();
		// Three taps make three players, one per tap.
		assertEquals(3, players.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}
}
