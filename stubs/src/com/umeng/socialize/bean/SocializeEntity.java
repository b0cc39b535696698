package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for Umeng social's share entity (no registry serves it): what a share service shares,
 * handed to the listeners when a share completes.
 */
public class SocializeEntity {
	public String shareContent;
	public UMediaObject shareMedia;
}
