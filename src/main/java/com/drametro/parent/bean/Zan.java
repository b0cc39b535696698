/*
 * Holds a like count as text, plus the users who liked.
 */
package com.drametro.parent.bean;

public class Zan {
	public String zan_num;
	public ZanList[] zan_list;
}
