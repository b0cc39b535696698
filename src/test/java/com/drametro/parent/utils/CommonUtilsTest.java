/*
 * Pins how CommonUtils.getUrl joins the base URL, a call name and its parameters. Values are
 * form-encoded in insertion order, and the saved token is read from the header map and goes last.
 * A call name that already ends in "?" or "?&" gets the query right after it, while one with no
 * "?", such as "postVluation/", gets one added.
 */
package com.drametro.parent.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void getUrlPutsTheParamsAndTheHeadersTokenInTheQuery() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.saveString(app, "token", "t1");
		// A LinkedHashMap keeps insertion order, which the expected query strings depend on.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id", "7");
		// The space encodes as "+" and the ampersand as "%26", so a value cannot split the query
		// into extra parameters.
		params.put("content", "早 安&");

		assertEquals(ConstantValue.BaseURL + "postContent?user_id=7&content=%E6%97%A9+%E5%AE%89%26&token=t1",
				CommonUtils.getUrl("postContent?", params, MyHeader.getHeader(app)));
		assertEquals(ConstantValue.BaseURL + "moduleInfoList?&user_id=7&content=%E6%97%A9+%E5%AE%89%26",
				CommonUtils.getUrl("moduleInfoList?&", params, null));
		assertEquals(ConstantValue.BaseURL + "postVluation/?token=t1",
				CommonUtils.getUrl("postVluation/", null, MyHeader.getHeader(app)));
	}
}
