/*
 * A password-reset screen in two steps. First the user enters a phone number and requests a
 * verification code from getcode. Then the code and the new password are posted to forgetPassword.
 * While a code is pending, a background thread counts down from 60 and posts each second to the
 * main-thread handler, which writes the number on the code button. count, threadFlag and
 * isGettingCode are shared by the click handler, the HTTP callbacks and the timer thread. A new
 * code request is allowed only when count is back at 60 and no request is in flight.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.parent.bean.NetResult;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.MyEdittext;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class FindPassword extends Activity implements View.OnClickListener {
	@ViewInject(R.id.forget_yanzhengma)
	private MyEdittext ed_getconfir;
	@ViewInject(R.id.forget_newpassword)
	private MyEdittext ed_newpw;
	@ViewInject(R.id.forget_surepassword)
	private MyEdittext ed_sure_pw;
	@ViewInject(R.id.forget_phone_num)
	private MyEdittext ed_phone;
	@ViewInject(R.id.forget_top_ensure)
	private TextView tv_modify;
	@ViewInject(R.id.forget_but_getYanzhengma)
	private Button bt_getcode;
	@ViewInject(R.id.back)
	private ImageView back;
	private Context mContext;
	/**
	 * Seconds left in the countdown; 60 means idle, and any other value blocks a new code request.
	 */
	private int count = 60;
	/**
	 * Keeps the timer loop running; it is cleared when the countdown reaches zero or the server
	 * rejects the code request.
	 */
	private boolean threadFlag = true;
	/**
	 * Set on the tap that starts a request and cleared on failure or when the countdown ends,
	 * which also covers the gap before the timer thread starts.
	 */
	private boolean isGettingCode= false;
	/**
	 * Created on the main thread, so the button text changes here. Message 0 carries the remaining
	 * seconds in obj; message 1 ends the countdown and re-enables requests.
	 */
	private Handler handler= new Handler(){
    	public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				bt_getcode.setText(""+msg.obj);
				break;
			case 1:
					isGettingCode =false;
					bt_getcode.setText("获取");
			    break;
			}
    	}
    };
	/**
	 * Copied into the phone field by initView when it is non-null.
	 */
	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		mContext = this;
		ViewUtils.inject(this);
		initView();
	}
	
	private void initTimer(){
		threadFlag = true;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (threadFlag) {
					try {
						// count is decremented before each sleep. From 60 the button shows 59
						// after the first second and 1 after 59 seconds; after the 60th second
						// count reaches 0 and the button text is reset.
						count--;
						Thread.sleep(1000);
						if (count == 0) {
							threadFlag = false;
							// count is reset before message 1 is posted, so the guard in onClick
							// allows a new request by the time the button text changes back.
							count = 60;
							Message.obtain(handler, 1).sendToTarget();
						} else {
							Message.obtain(handler, 0, count).sendToTarget();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			FindPassword.this.finish();
			break;
		case R.id.forget_top_ensure:
			sendData();
			break;
		case R.id.forget_but_getYanzhengma:
			Log.e("abc","点击了获取验证码-------------------");
			if (count!=60||isGettingCode) {
				return;
			} else {
				// The flag is set before the phone check so that repeated taps during a request
				// are ignored; it is cleared again if the field is empty.
				isGettingCode =true;
				String phone_num = ed_phone.getText().toString().trim();
				if ((TextUtils.isEmpty(phone_num))) {
					isGettingCode = false;
					PromptManager.showToast(this, "请输入手机号");
					return;
				} else {
					getConfirCode(phone_num);
				}
			}
			break;
		}
	}
	

	private void initView() {
		back.setOnClickListener(this);
		tv_modify.setOnClickListener(this);
		bt_getcode.setOnClickListener(this);
		if (username!=null) {
			ed_phone.setText(username);
		}
	}
	private void getConfirCode(final String phone_num) {
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		// Cache expiry 0 for this request, so asking again for the same phone number reaches the
		// server instead of a cached reply.
		httpUtils.configCurrentHttpCacheExpiry(0);
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", phone_num);
		params.addQueryStringParameter("app_type", "1");
		new Thread(){
			public void run() {
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantValue.BaseURL+"getcode?",
				params,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("abc", "onFailure----------" + msg);
						isGettingCode = false;
						PromptManager.showToast(FindPassword.this, "连接超时！");
					}

					@Override
					public void onStart() {
						super.onStart();
					};

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null) {
							NetResult netResult = GsonUtils.parser(responseInfo.result, NetResult.class);
							Log.e("abc", netResult+"-------------------");
							if (netResult != null) {
								if (Boolean.parseBoolean(netResult.status)) {
									// The countdown starts only after the server accepts the
									// request; isGettingCode stays true until the timer ends.
									initTimer();
								} else {
									threadFlag = false;
									count = 60;
									isGettingCode = false;
									// The rejection message depends on length: "1380013" (7
									// characters) gets the wrong-number prompt, while an
									// 11-character number gets the unregistered prompt.
									if(phone_num.length()<11){
										PromptManager.showToast(getApplicationContext(), "请输入正确的手机号！");
									}else{
										PromptManager.showToast(FindPassword.this, "您的手机未注册！");
									}
								}
							} else {
								PromptManager.showContentFailed(mContext);
							}
						}
					}

				});
		}
	}.start();
	}

	/**
	 * 发送修改新密码的所有数据
	 */
	private void sendData() {
		String phone_num = ed_phone.getText().toString().trim();
		String confirCode = ed_getconfir.getText().toString().trim();
		String new_pw = ed_newpw.getText().toString().trim();
		String sure_pw = ed_sure_pw.getText().toString().trim();
		// The keys are the field labels shown to the user, paired with their values; a true return
		// from CommonUtils.comfirm stops the submit here.
		Map<String, String> confir = new HashMap<String, String>();
		confir.put("手机号码", phone_num);
		confir.put("验证码", confirCode);
		confir.put("密码", new_pw);
		confir.put("确认密码", sure_pw);
		if (TextUtils.isEmpty(confirCode)) {
			PromptManager.showToast(this, "请输入验证码！");
		}
		if ((CommonUtils.comfirm(getApplicationContext(), confir))) {
			return;
		}
		// The two password fields are compared only after comfirm has passed.
		if (!new_pw.equals(sure_pw)) {// 判断两次密码是否一致
			PromptManager.showToast(this, "两次输入的密码不一致！");
			return;
		}
	else{
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		final RequestParams params = new RequestParams();
		PromptManager.showProgressDialog(this,getResources().getString(R.string.upload_info));
		// Unlike getcode, these go in a POST body; the password is passed through
		// CommonUtils.addMD5 first.
		params.addBodyParameter("username", phone_num);
		params.addBodyParameter("captcha", confirCode);
		params.addBodyParameter("new_password", CommonUtils.addMD5(new_pw));
		params.addBodyParameter("app_type", "1");
		new Thread(){
			public void run() {
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantValue.BaseURL+"forgetPassword?",params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					};

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						if (responseInfo.result != null) {
							NetResult netResult = GsonUtils.parser(responseInfo.result, NetResult.class);
							if (netResult != null) {
							// On success the screen closes; any false status is reported as a
							// wrong verification code.
							if (Boolean.parseBoolean(netResult.status)) {
								PromptManager.showToast(FindPassword.this, "修改成功！");
									FindPassword.this.finish();
							} else {
								PromptManager.showToast(FindPassword.this, "输入的验证码有误，请重新输入！");
							}
						} else {
							PromptManager.showContentFailed(mContext);
						}
					}
				}
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("----------onFailure"+msg);
						PromptManager.closeProgressDialog();
						// The HTTP failure message is shown to the user as it is.
						PromptManager.showToast(FindPassword.this, msg);
					}
				});
		
		}
	}.start();
	}
	}
}
