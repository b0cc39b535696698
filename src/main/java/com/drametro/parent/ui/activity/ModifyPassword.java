/*
 * Lets a signed-in user change the password. The confirm button runs checkBeforeCommit, and only
 * if it passes does commit send a GET carrying the token, the user id and MD5 digests of the old
 * and new passwords. A status of "true" shows a toast and leaves through ExitTool, an error_num of
 * -1 shows the server message and also exits, and an unreadable body or a network failure shows
 * PromptManager's generic error. setView stores the activity in mContext for the callbacks, and
 * init writes to title, so it needs findViews to have run first.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.BaseInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.MyEdittext;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPassword extends BRBaseActivity {

	private Activity mContext;
	private LinearLayout goBack;
	private TextView title;
	private MyEdittext mPassword;
	private MyEdittext newPassWord;
	private MyEdittext sureNewPassWord;
	private Button ok;

	@Override
	protected int setView() {
		mContext=this;
		return R.layout.modify_password;
	}

	@Override
	protected void findViews() {
		super.findViews();
		goBack = (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		// add_micro_button serves as this screen's confirm button, relabelled 确定.
		ok = (Button) findViewById(R.id.add_micro_button);
		ok.setText("确定");
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		mPassword = (MyEdittext) findViewById(R.id.mPassword);
		newPassWord = (MyEdittext) findViewById(R.id.modify_newPassword);
		sureNewPassWord = (MyEdittext) findViewById(R.id.modify_sureNewPassword);
	}

	@Override
	protected void init() {
		super.init();
		title.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBackLinear:
			finish();
			break;
		case R.id.add_micro_button:
			if(checkBeforeCommit()){
				commit();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Returns true only when all three fields are non-blank after trimming and the two new fields
	 * match exactly. The match is untrimmed, so " abc" and "abc" count as different. The first
	 * failed check shows its toast and skips the rest.
	 */
	public boolean checkBeforeCommit() {
		boolean isValid = false;
		String oldPassword = mPassword.getText().toString();
		String newPassword = newPassWord.getText().toString();
		String sureNewPassword = sureNewPassWord.getText().toString();
		if(oldPassword==null||"".equals(oldPassword.trim())){
			PromptManager.showToast(this,"原密码不能为空");
		}else if(newPassword==null||"".equals(newPassword.trim())){
			PromptManager.showToast(this,"新密码不能为空");
		}else if(sureNewPassword==null||"".equals(sureNewPassword.trim())){
			PromptManager.showToast(this,"确认新密码不能为空");
		}else if(!newPassword.equals(sureNewPassword)){
			PromptManager.showToast(this, "新密码和确认新密码不一致");
		}
		else {
			isValid=true;		
		}
		return isValid;
	}

	public void commit() {
		String oldPassword = mPassword.getText().toString();
		String newPassword = newPassWord.getText().toString();
		final HttpUtils utils = new HttpUtils();
		String token = SharedPreferencesUtils.getString(
				getApplicationContext(), "token");
		// LoginInfo and its result must be present; otherwise reading user_id throws before any
		// request is sent.
		LoginInfo loginInfo = ((LSBApplication) getApplication())
				.getLoginInfo();
		// Both passwords go through CommonUtils.addMD5 first, so only their digests appear in the
		// query.
		final String setPasswordUrl = ConstantValue.BaseURL + "setpassword?" + "token="
				+ token + "&user_id=" + loginInfo.result.user_id
				+ "&old_password="+ CommonUtils.addMD5(oldPassword) + "&new_password="
				+ CommonUtils.addMD5(newPassword);
		// 地址中含有token和密码，只记录接口地址
		Log.e("setPasswordUrl", ConstantValue.BaseURL + "setpassword");
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, setPasswordUrl,
						new RequestCallBack<String>() {
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Log.e("onSuccess", responseInfo.result
										+ "------------ModifyPassword");
								BaseInfo base = null;
								try {
									base = GsonUtils.parser(
											responseInfo.result, BaseInfo.class);
								} catch (Exception e) {
									e.printStackTrace();
									PromptManager
											.showErrorMessage(ModifyPassword.this.mContext);
									return;
								}
								// Only the exact string "true" counts as success; any other status
								// falls through to the error_num check.
								if ("true".equals(base.getStatus())) {
									PromptManager.showToast(
											ModifyPassword.this.mContext,"修改密码成功");
									new ExitTool().exit(ModifyPassword.this);
								} else {
									try {
										JSONObject obj = new JSONObject(responseInfo.result);
										int status = obj.getInt("error_num");
										// Only -1 is acted on; other error numbers leave the
										// screen open with no message.
										if(status==-1){
											PromptManager.showToast(ModifyPassword.this.mContext,obj.getString("error_msg"));
											new ExitTool().exit(ModifyPassword.this.mContext);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A transport failure keeps the screen open so the user can submit
								// again.
								PromptManager
										.showErrorMessage(ModifyPassword.this.mContext);
							}

						});

			}
		}.start();

	}

}
