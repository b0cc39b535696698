/*
 * Parses JSON text into objects using one shared Gson, reused on every call.
 */
package com.drametro.parent.utils;

import com.google.gson.Gson;

public class GsonUtils {

	private static final Gson gson = new Gson();

	/** Parses JSON into the class; malformed JSON throws JsonSyntaxException. */
	public static <T> T parser(String json, Class<T> clazz) {
		// A null or empty string gives null rather than an exception.
		return gson.fromJson(json, clazz);
	}
}
