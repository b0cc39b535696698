/*
 * Fetches one user's info for a class: it puts the user and class IDs in a map, builds a request
 * URL from them with CommonUtils.getUrl and the header MyHeader gives for the application
 * instance, sends it with HttpClientUtil.sendPost and parses the reply into a UserInfo with Gson.
 */
package com.drametro.parent.egine.impl;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.UserInfo;
import com.drametro.parent.egine.GetUserInfo;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpClientUtil;
import com.drametro.parent.utils.MyHeader;

import java.util.HashMap;
import java.util.Map;

public class GetuserInfoEgineImpl implements GetUserInfo {

	@Override
	public UserInfo getUserInfo(String userid, String classid) {
		HttpClientUtil util = new HttpClientUtil();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userid);
		map.put("class_id", classid);

		// The class's home feed, as HomeFragment asks for it, with the stored login token.
		String url = CommonUtils.getUrl("home?", map, MyHeader.getHeader(LSBApplication.getInstance()));
		String result = util.sendPost(url, null, null);
		// Stays null if parsing throws, because the exception is caught and ignored, so callers
		// must handle a null result for a missing or malformed reply.
		UserInfo userinfo = null;

		try {
			userinfo = GsonUtils.parser(result, UserInfo.class);
		} catch (Exception e) {

		}
		return userinfo;
	}

}
