/*
 * Implements the login screen, which prefills the user name and the stored password hash from
 * preferences. A click validates both fields, then posts a login request whose parameters are all
 * in the query string. On a "true" status the response is stored in the application object and in
 * ConstantValue.userInfo, and the credentials, the first class's ids and the token are saved. It
 * then starts MainActivity with the response in its extras and starts the background photo upload
 * service. The activity registers with DCApplication's activity container on create and removes
 * itself on destroy; Back asks before quitting and stops the message and upload services.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drametro.libs.application.DCApplication;
import com.drametro.parent.BasicActivity;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.common.MessageBox;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 登录页面
 */

public class LoginAct extends BasicActivity implements View.OnClickListener {

	private EditText username, password;
	private TextView forget;
	private Button login;
	private CircularImage usericon;
	private Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mContext = this;

		init_ctrl();
		// 添加界面到容器
		DCApplication.instance().addActivity(this);
	}

	@Override
	public void init_ctrl() {
		username = (EditText) findViewById(R.id.username);

		password = (EditText) findViewById(R.id.password);
		username.setText(SharedPreferencesUtils.getString(this, "USER_NAME"));
		// The saved PASSWORD is the hash stored after a successful login, so this field holds that
		// hash rather than what the user typed.
		password.setText(SharedPreferencesUtils.getString(this, "PASSWORD"));
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		forget = (TextView) findViewById(R.id.forget);
		forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 添加下划线
		forget.setOnClickListener(this);

		usericon = (CircularImage) findViewById(R.id.user_icon);
		usericon.setImageResource(R.drawable.logo_parent);

	}

	/**
	 * 输入确认
	 */
	private boolean comfir(String username, String pw) {

		// The name is checked first, so with both fields empty only the name toast appears. The
		// method returns true only when both fields are non-empty.
		boolean isValid = false;
		if (android.text.TextUtils.isEmpty(username)) {
			PromptManager.showToast(mContext, "用户名不能为空！");
		}
		else if (android.text.TextUtils.isEmpty(pw)) {
			PromptManager.showToast(mContext, "密码不能为空！");
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// Both values are trimmed, so input made only of whitespace counts as empty.
			final String name = username.getText().toString().trim();
			final String pw = password.getText().toString().trim();
			boolean isValid = comfir(name, pw); // 检验用户名和密码格式
			if (isValid) {
				final HttpUtils utils = HttpCommonUtils.getInstance();
				final String versionName = CommonUtils.getVersionName(this);
				// The password is kept as the MD5 the server takes; the field filled with it sends it as it is.
				final String pwMD5 = pw.equals(SharedPreferencesUtils.getString(this, "PASSWORD")) ? pw : CommonUtils.addMD5(pw);

				// The query carries the credentials, app type 1, the device token, the two push
				// ids saved in preferences and the app version. The values are joined into the URL
				// exactly as they are.
				final String loginURL = ConstantValue.BaseURL
						+ "login?username=" + name + "&password="
						+ pwMD5 + "&app_type=1"
						+ "&device_token=" + CommonUtils.getdeviceToken(mContext) 
						+ "&baidu_push_user_id=" + SharedPreferencesUtils.getString(mContext, "baidu_push_user_id")
						+ "&baidu_push_channel_id=" + SharedPreferencesUtils.getString(mContext, "baidu_push_channel_id")
						+ "&app_version=" + versionName;
				// The dialog is shown before the thread starts, and both callbacks close it.
				PromptManager.showProgressDialog(mContext, "登录中，请稍候……");
				new Thread() {
					@Override
					public void run() {
						utils.send(HttpRequest.HttpMethod.POST,loginURL,new RequestCallBack<String>() {
									@Override
									public void onLoading(long total,long current,boolean isUploading) {
									}

									@Override
									public void onSuccess(ResponseInfo<String> info) {
										PromptManager.closeProgressDialog();
										LoginInfo logInfo = null;
										// A parse failure ends here with an error message and no
										// login. This includes a null result, because the log
										// line's toString call then throws.
										try {
											logInfo = GsonUtils
													.parser(info.result,
															LoginInfo.class);
											Log.e("LoginAct", logInfo.toString()+ "----------------登录信息");
										} catch (Exception e) {
											e.printStackTrace();
											PromptManager.closeProgressDialog();
											Log.e("error", "error:"+e.getMessage());
											PromptManager
													.showErrorMessage(mContext);
											return;
										}

										((LSBApplication) mContext
												.getApplication())
												.setLoginInfo(logInfo);
										// The parsed info is stored in the application even when
										// status is not "true". Only "true" saves credentials and
										// opens the main screen; any other status shows error_msg.
										if ("true".equals(logInfo.status)) {
											SharedPreferencesUtils.saveBoolean(
															mContext,
															"HAS_LOGIN_SUCCEED",
															true);
											SharedPreferencesUtils.saveString(
															mContext,
															"USER_NAME",
															name);
											SharedPreferencesUtils.saveString(
															mContext,
															"PASSWORD",
															pwMD5);
											// An account with no class yet keeps no default class.
											boolean hasClass = logInfo.result.school_info.class_info != null && logInfo.result.school_info.class_info.length > 0;
											SharedPreferencesUtils
													.saveString(
															mContext,
															"DEFAULT_CLASS_ID",
															hasClass ? logInfo.result.school_info.class_info[0].class_id : "");
											SharedPreferencesUtils
													.saveString(
															mContext,
															"DEFAULT_CLASS_NAME",
															hasClass ? logInfo.result.school_info.class_info[0].class_name : "");
											SharedPreferencesUtils
													.saveString(
															mContext,
															"DEFAULT_HEADMASTER_ID",
															hasClass ? logInfo.result.school_info.class_info[0].headmaster_id : "");
											// Other screens read this static field, such as the
											// homework sender, which takes its first class id and
											// user id from it.
											ConstantValue.userInfo = logInfo;
											SharedPreferencesUtils.saveString(getApplicationContext(), "token", logInfo.result.token);
											Intent intent = new Intent(mContext,
													MainActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("info",
													logInfo);
											intent.putExtras(bundle);
											startActivity(intent);
											
											// The photo upload service starts after MainActivity
											// is launched, and this activity is not finished here.
											startService(new Intent(LoginAct.this,
													PhotoUploadBackgroundService.class));
										} else {
											PromptManager.showToast(mContext,
													logInfo.error_msg);
										}

									}
									@Override
									public void onFailure(HttpException error,String msg) {
										PromptManager.closeProgressDialog();
										PromptManager.showErrorMessage(mContext);
										Log.e("login onFailure", " onFailure："+msg);
									}
								});
					}
				}.start();
			}
			break;
		case R.id.forget:
			Intent intent = new Intent(mContext, FindPassword.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the default Back handling never closes the activity;
		// only the dialog's OK exits the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出程序
			MessageBox.showConfirmDialog(this, "", "确定要退出慧沃宝吗？",
					new MessageBox.ConfirmDialogListener() {
						@Override
						public void onOK(DialogInterface dialog, int which) {

							// 停止接收消息
							stopService(new Intent(LoginAct.this,
									MessageService.class));
							Intent mIntent = new Intent(LoginAct.this, PhotoUploadBackgroundService.class);
							stopService(mIntent);
							stopService(new Intent(LoginAct.this, PhotoUploadService.class));
							DCApplication.instance().exit(true);
						}

						@Override
						public void onCancel(DialogInterface dialog, int which) {

						}
					});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Removing this activity from the container matches the add in onCreate, so the container
		// never keeps a destroyed login screen.
		super.onDestroy();

		// 从容器移除界面
		DCApplication.instance().removeActivity(this);
	}

}
