package com.drametro.parent.gateway.backend;

import org.json.JSONObject;

/**
 * 数据获取接口，通过不同实现去切换数据源（远程或本地）
*/

public interface DataGatewayInterface {
	/**
	 * 请求指定Url，返回json数据
	 * 
	 * @param url
	 *            访问Url
	 * @return
	 */
	public JSONObject postData(String url);

	/**
	 * 请求指定Url，返回json数据
	 * 
	 * @param url
	 *            访问Url
	 * @return
	 */
	public JSONObject getData(String url);

}
