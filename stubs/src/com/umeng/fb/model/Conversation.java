package com.umeng.fb.model;

/**
 * Stand-in for Umeng feedback's conversation (no registry serves it): the app only holds it; there
 * is no feedback server to send replies to.
 */
public class Conversation {
}
