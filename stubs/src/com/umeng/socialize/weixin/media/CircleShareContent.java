package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for Umeng social's WeChat moments share content (no registry serves it).
 */
public class CircleShareContent extends BaseShareContent {
}
