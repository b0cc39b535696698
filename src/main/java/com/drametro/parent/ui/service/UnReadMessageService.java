/*
 * Single-method callback that an implementer uses to fetch its unread messages again.
 */
package com.drametro.parent.ui.service;

/**
 * Told by MessageService when the push says there are new comments or likes ("message").
 */
public interface UnReadMessageService {
	void getUnReadMessage();
}
