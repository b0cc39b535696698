/*
 * Delegates to CommonUtils.addMD5 and returns its result unchanged.
 */
package com.draneto.util;

import com.drametro.parent.utils.CommonUtils;

/**
 * MD5 of a text as 32 lower-case hex digits (names the cached voice files).
 */
public class Md5JiaMi {
	public String MD5(String text) {
		return CommonUtils.addMD5(text);
	}
}
