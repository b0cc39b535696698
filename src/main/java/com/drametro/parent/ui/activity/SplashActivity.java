/*
 * Splash screen that chooses the next screen after a 3-second fade. onCreate starts push work,
 * runs the fade and sets up analytics and update parameters. onStart reads two saved flags and,
 * after 3000 ms, sends the user to the guide pages on first run, to a background auto-login if a
 * login has succeeded before, or otherwise to LoginAct. Auto-login reuses the saved name and
 * password, stores the returned LoginInfo, opens MainActivity and starts the photo upload service.
 * Failures end at LoginAct or ExitTool.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.BaiduUtils;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.DensityUtil;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {
	private Context mContext;
	private LinearLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// 百度推送服务必须的代码
		PushManager.startWork(getApplicationContext(),
				0, BaiduUtils.getMetaValue(this,
						"baidu_api_key"));

		mContext = this;
		layout = (LinearLayout) findViewById(R.id.ll_splash);
		// Fades from 30% to full opacity over 3000 ms, the same delay onStart waits before
		// routing, so the route is taken as the fade ends.
		AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
		fadeIn.setDuration(3000);
		layout.startAnimation(fadeIn);

		// 初始化dip2px方法
		DensityUtil.dip2px(this, 88.0f);
		DensityUtil.px2dip(this, 88.0f);
		// 打包的时候关闭此开关
		MobclickAgent.setDebugMode(true);
		MobclickAgent.setCatchUncaughtExceptions(true);
		MobclickAgent.updateOnlineConfig(this);

		// 初始化参数至CommonUtils中
		CommonUtils.setUpdateParams(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 判断是否进入过引导页以及是否登录成功过
		final boolean fHasEnterGuidePage = SharedPreferencesUtils.getBoolean(mContext, "HAS_ENTER_GUIDE_PAGE");
		final boolean fHasLoginSucceed = SharedPreferencesUtils.getBoolean(mContext, "HAS_LOGIN_SUCCEED");
		// The runnable is posted on the thread that runs onStart and fires once after 3000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The guide flag is checked first, so a first run goes to Whatsnew whatever the
				// login flag says.
				if (!fHasEnterGuidePage) {// 安装并启动之后,第一次进入展示几个引导页,只执行一次
					Intent intent = new Intent();
					intent.setClass(mContext, Whatsnew.class);
					startActivity(intent);
					finish();
				} else if (fHasLoginSucceed) {// 引导页执行之后,登录成功过则自动登录
					// 获用户名与密码(LoginAct keeps the password as its MD5)
					final String name = SharedPreferencesUtils.getString(mContext, "USER_NAME");
					// Both stored values are appended to the URL as saved, so they travel in the
					// query string even though the request is a POST.
					final String password = SharedPreferencesUtils.getString(mContext, "PASSWORD");
					// 调用网络请求框架
					final HttpUtils utils = new HttpUtils();
					// Holds the version name, which is sent as app_version.
					final String version_code = CommonUtils.getVersionName(SplashActivity.this);// 获取当前的版本名
					final String loginURL = ConstantValue.BaseURL + "login?username=" + name + "&password=" + password + "&app_type=1" + "&device_token="
							+ CommonUtils.getdeviceToken(SplashActivity.this) + "&baidu_push_user_id=" + SharedPreferencesUtils.getString(mContext, "baidu_push_user_id")
							+ "&baidu_push_channel_id=" + SharedPreferencesUtils.getString(mContext, "baidu_push_channel_id") + "&app_version=" + version_code;
					new Thread() {
						public void run() {
							utils.send(HttpRequest.HttpMethod.POST, loginURL, new RequestCallBack<String>() {

								@Override
								public void onLoading(long total, long current, boolean isUploading) {

								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									Log.e("onSuccess", responseInfo.result + "----------SplashActivity");
									LoginInfo info = null;
									// A body that cannot be parsed sends the user to LoginAct and
									// returns before anything is stored in the application.
									try {
										info = GsonUtils.parser(responseInfo.result, LoginInfo.class);
									} catch (Exception e) {
										e.printStackTrace();
										Intent intent = new Intent(mContext, LoginAct.class);
										startActivity(intent);
										finish();
										return;
									}
									Log.e("result:", responseInfo.result);
									// 保存LoginInfo全局
									LSBApplication app = (LSBApplication) mContext.getApplicationContext();
									// This runs before the status check, so a refused login still
									// replaces the login info held by the application.
									app.setLoginInfo(info);

									if (info != null && "true".equals(info.status)) {
										ConstantValue.userInfo = info;
										SharedPreferencesUtils.saveString(getApplicationContext(), "token", info.result.token);
										LogUtil.info(LoginAct.class, info.result.token);
										// 默认班級ID 等, none for an account with no class yet
										boolean hasClass = info.result.school_info.class_info != null && info.result.school_info.class_info.length > 0;
										SharedPreferencesUtils.saveString(mContext, "DEFAULT_CLASS_ID", hasClass ? info.result.school_info.class_info[0].class_id : "");
										SharedPreferencesUtils.saveString(mContext, "DEFAULT_CLASS_NAME", hasClass ? info.result.school_info.class_info[0].class_name : "");
										SharedPreferencesUtils.saveString(mContext, "DEFAULT_HEADMASTER_ID", hasClass ? info.result.school_info.class_info[0].headmaster_id : "");
										// 切换界面
										Intent intent = new Intent(mContext, MainActivity.class);
										Bundle bundle = new Bundle();
										// MainActivity receives the same LoginInfo as the
										// serializable extra "info".
										bundle.putSerializable("info", info);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
										// 启动照片上传的后台服务
										startService(new Intent(SplashActivity.this, PhotoUploadBackgroundService.class));
									} else {
										try {
											// Only these four error numbers show the server
											// message. A null info or a non-numeric error_num
											// throws inside the try and is only logged, and
											// ExitTool runs in every case.
											if (Integer.parseInt(info.error_num) == -1 || Integer.parseInt(info.error_num) == -9999 || Integer.parseInt(info.error_num) == -9998
													|| Integer.parseInt(info.error_num) == -2) {
												PromptManager.showToast(mContext, info.error_msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Any refusal leads to the login page.
										new ExitTool().exit(mContext);
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									// A network failure clears HAS_LOGIN_SUCCEED, so the next
									// launch goes straight to LoginAct instead of trying
									// auto-login again.
									SharedPreferencesUtils.saveBoolean(mContext, "HAS_LOGIN_SUCCEED", false);
									Intent intent = new Intent(mContext, LoginAct.class);
									startActivity(intent);
									finish();
								}
							});
						};
					}.start();

				} else {
					// 未登录成功过,进入登录页
					Intent intent = new Intent();
					intent.setClass(mContext, LoginAct.class);
					startActivity(intent);
					finish();
				}

			}
		}, 3000);

	}

}
