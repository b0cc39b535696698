package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Umeng social's share configuration (no registry serves it): one for the process,
 * holding the registered share platforms in the order the share dialog offers them, and the
 * listeners told of completed shares.
 */
public class SocializeConfig {
	private static final SocializeConfig config = new SocializeConfig();
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	public void addPlatform(SHARE_MEDIA platform) {
		if (!platforms.contains(platform)) {
			platforms.add(platform);
		}
	}

	public void removePlatform(SHARE_MEDIA... removed) {
		platforms.removeAll(Arrays.asList(removed));
	}

	/**
	 * The given platforms come first, in the given order; the others follow as they were.
	 */
	public void setPlatformOrder(SHARE_MEDIA... order) {
		List<SHARE_MEDIA> ordered = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA platform : order) {
			if (platforms.contains(platform) && !ordered.contains(platform)) {
				ordered.add(platform);
			}
		}
		for (SHARE_MEDIA platform : platforms) {
			if (!ordered.contains(platform)) {
				ordered.add(platform);
			}
		}
		platforms.clear();
		platforms.addAll(ordered);
	}

	public List<SnsPostListener> getListeners() {
		return listeners;
	}

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	public void cleanListeners() {
		listeners.clear();
	}
}
