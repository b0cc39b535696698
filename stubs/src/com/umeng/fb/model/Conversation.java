package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng feedback's conversation (no registry serves it): the feedback the user wrote,
 * kept in this process; there is no feedback server to send it to.
 */
public class Conversation {
	private final List<String> replies = new ArrayList<String>();

	public void addUserReply(String text) {
		replies.add(text);
	}

	public List<String> getReplyList() {
		return replies;
	}
}
