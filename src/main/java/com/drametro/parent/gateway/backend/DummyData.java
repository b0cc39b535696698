/*
 * Implements the gateway with no network access: both methods return null for any URL, and
 * DataSource's methods treat a null reply as empty.
 */
package com.drametro.parent.gateway.backend;

import android.content.Context;

import com.drametro.parent.utils.Commons;

import org.json.JSONObject;

/**
 * 空数据（虚拟数据）
 * 
 */
public class DummyData implements DataGatewayInterface {
	
	public DummyData(Context context) {
		Commons psl = new Commons(context);
	}
	public DummyData() {

	}
	@Override
	public JSONObject postData(String url) {
		return null;

	}

	@Override
	public JSONObject getData(String url) {
		return null;

	}

}
