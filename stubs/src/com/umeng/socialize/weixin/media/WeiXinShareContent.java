package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for Umeng social's WeChat chat share content (no registry serves it).
 */
public class WeiXinShareContent extends BaseShareContent {
}
