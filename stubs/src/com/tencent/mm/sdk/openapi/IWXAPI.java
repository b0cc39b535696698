package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API (no registry serves it).
 */
public interface IWXAPI {
	boolean registerApp(String appId);
}
