/*
 * Wraps the Umeng update agent so a single call with a context starts the app update check.
 */
package com.drametro.parent.utils;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * 
 * @desc 友盟更新的Tool
 */
public class AutoUpdateTool {
	private FeedbackAgent agent;
	
	/**
	 * 检查友盟自动更新
	 */
	public void init_umeng(Context context)
	{

		UmengUpdateAgent.update(context);

	}
	
}
