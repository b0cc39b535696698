package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

/**
 * Stand-in for Umeng feedback (no registry serves it): keeps the user info it is given for the
 * app's process; its feedback screen is a plain dialog with one text box. There is no feedback
 * server, so the text written there goes to the log.
 */
public class FeedbackAgent {
	private static final Conversation conversation = new Conversation();
	private static UserInfo userInfo;
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public void startFeedbackActivity() {
		final EditText text = new EditText(context);
		new AlertDialog.Builder(context).setTitle("意见与反馈").setView(text)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String reply = text.getText().toString().trim();
						if (!TextUtils.isEmpty(reply)) {
							Log.i("FeedbackAgent", "feedback: " + reply);
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
