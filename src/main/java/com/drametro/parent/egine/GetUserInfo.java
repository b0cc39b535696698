package com.drametro.parent.egine;

import com.drametro.parent.bean.UserInfo;

/**
 * The implementation shown returns null when the server reply cannot be parsed into UserInfo.
 */
public interface GetUserInfo {

	/**
	 * 获取指定用户信息
	 * 
	 * @param userid
	 *            用户ID
	 * @param classid
	 *            班级ID
	 * @return 返回应答消息
	 */
	public UserInfo getUserInfo(String userid, String classid);
}
