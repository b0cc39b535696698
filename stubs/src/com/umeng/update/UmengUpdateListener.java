package com.umeng.update;

/**
 * Stand-in for Umeng update's listener (no registry serves it): status 0 a newer version, 1 none,
 * 3 a timeout.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
