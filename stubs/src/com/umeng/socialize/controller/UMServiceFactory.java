package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng social's service factory (no registry serves it): makes a share service (the
 * app asks once, and keeps it).
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
