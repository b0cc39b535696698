/*
 * Holds the server addresses, all built from one root, and mutable static state the screens share.
 * The address constants are computed once, when the class is first loaded, so the system property
 * must be set before that; changing it later has no effect. The public static fields below are
 * shared variables that any screen may read or replace.
 */
package com.drametro.parent.utils;

import com.drametro.parent.bean.City;
import com.drametro.parent.bean.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Server addresses and shared state. Every address comes from the one setting "school.server"
 * (a root URL ending in "/"), so the app can be pointed at any school server.
 */
public class ConstantValue {

	/**
	 * A built-in local root is used when the property is unset. Paths are appended with no
	 * separator, e.g. BaseURL is the root followed by "api/".
	 */
	private static final String SERVER = System.getProperty("school.server", "http://127.0.0.1:8360/");
	/** The app's API. */
	public static final String BaseURL = SERVER + "api/";
	/** The chat server. */
	public static final String ChartBaseUrl = SERVER + "chat-server/";
	/** The long connection that pushes new messages; the device token follows. */
	public static final String CommonBaseUrl = SERVER + "push/";
	/** Shared pages. */
	public static final String SHARE_URL = SERVER + "share/";
	/** The Thumbor image server and the key its URLs are signed with. */
	public static final String IMAGE_HOST = SERVER + "thumbor";
	public static final String IMAGE_KEY = "school-thumbor-key";

	/** Name of the request header that carries the login token. */
	public static final String token = "token";

	/** The logged-in user. */
	public static LoginInfo userInfo;
	/** Students picked in SelectStudentFragment. */
	public static List<City> selectedStudents = new ArrayList<City>();
	/** Tag of the student picker fragment. */
	public static String fragTag;
	public static boolean refresh;
	/** The last date of the timeline. */
	public static String date;
}
