/*
 * Single-method callback that is passed true or false for kindergarten news.
 */
package com.drametro.parent.ui.service;

/**
 * Told by MessageService when the push says the kindergarten has news ("youeryuan").
 */
public interface KinderGartenService {
	void setHasMessage(boolean hasMessage);
}
