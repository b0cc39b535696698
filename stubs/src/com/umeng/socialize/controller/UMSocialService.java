package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng social's share service (no registry serves it). There is no WeChat on this
 * machine: openShare offers the registered platforms in a plain dialog, and a choice counts as a
 * share that went through, reported to the registered listeners with code 200.
 */
public class UMSocialService {
	static final int SHARED = 200;
	private final SocializeEntity entity = new SocializeEntity();

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String content) {
		entity.shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		entity.shareMedia = media;
	}

	public void registerListener(SnsPostListener listener) {
		getConfig().registerListener(listener);
	}

	/**
	 * forceLogin is ignored here; in Umeng social it makes the user sign in to the platform before
	 * sharing.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(getConfig().getPlatforms());
		String[] labels = new String[platforms.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = platforms.get(i).toString();
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (SnsPostListener listener : new ArrayList<SnsPostListener>(getConfig().getListeners())) {
							listener.onStart();
							listener.onComplete(platforms.get(which), SHARED, entity);
						}
					}
				}).show();
	}
}
