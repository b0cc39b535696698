package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for Umeng social's listeners (no registry serves it).
 */
public class SocializeListeners {

	/**
	 * Told when a share starts and when it completes; code 200 is a share that went through.
	 */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity);
	}
}
