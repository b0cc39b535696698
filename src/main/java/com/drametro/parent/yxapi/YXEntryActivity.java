/*
 * An empty activity whose behaviour comes entirely from the inherited YXCallbackActivity.
 */
package com.drametro.parent.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {

}
