/*
 * Holds one liking user's id and name, both as text.
 */
package com.drametro.parent.bean;

public class ZanList {
	public String user_id;
	public String user_name;
}
