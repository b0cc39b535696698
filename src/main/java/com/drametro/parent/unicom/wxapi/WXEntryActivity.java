package com.drametro.parent.unicom.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 
 * @ClassName: WXEntryActivity
 * @Description: 微信的回执Activity
 */
public class WXEntryActivity extends WXCallbackActivity {

}
