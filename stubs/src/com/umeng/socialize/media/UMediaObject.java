package com.umeng.socialize.media;

/**
 * Stand-in for Umeng social's media type (no registry serves it): what a share service can share.
 */
public interface UMediaObject {
}
