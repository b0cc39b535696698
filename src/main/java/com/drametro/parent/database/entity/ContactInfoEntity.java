/*
 * xUtils table mapping for stored contacts, with an int id key and two string columns; it declares
 * no accessors.
 */
package com.drametro.parent.database.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 联系人: one row per contact of the logged-in account (user_id) in a class (class_id).
 */
@Table(name = "contact_info")
public class ContactInfoEntity {

	@Id
	private int id;
	private String user_id;
	private String class_id;
}
