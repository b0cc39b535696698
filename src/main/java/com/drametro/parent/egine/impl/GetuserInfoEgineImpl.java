package com.drametro.parent.egine.impl;

import com.drametro.parent.bean.UserInfo;
import com.drametro.parent.egine.GetUserInfo;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

public class GetuserInfoEgineImpl implements GetUserInfo {

	@Override
	public UserInfo getUserInfo(String userid, String classid) {
		HttpClientUtil util = new HttpClientUtil();
		Map<String, Object> map = new HashMap<String, Object>();

		String url = "http://www.test10.example/v1/api/app/teacher/home?user_id=3&class_id=210&token=YOUR_TOKEN";
		String result = util.sendPost(url, null, null);
		// Stays null unless parsing succeeds, because a parse failure below is swallowed. Callers
		// must check for null.
		UserInfo userinfo = null;

		try {
			userinfo = GsonUtils.parser(result, UserInfo.class);
		} catch (Exception e) {

		}
		return userinfo;
	}

}
