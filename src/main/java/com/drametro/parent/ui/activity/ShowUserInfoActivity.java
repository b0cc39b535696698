/*
 * Shows one user's profile. The base activity takes the layout from setView and binds views in
 * findViews, then loadData fetches the profile over HTTP. The response fills the name, sex,
 * birthday, birthplace, the first contact's mobile and the round header image. The user id comes
 * from the launching intent, or from the logged-in account when the intent has none. The title is
 * set last, through a Handler message that reads the name saved in userNameText.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.SelfInfo;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowUserInfoActivity extends BRBaseActivity {
	private LinearLayout goback;
	private Activity mContext;
	private TextView userName, sex, birthday, birthPlace, phoneNum, title;
	private Bitmap bitmap;
	private CircularImage headerIcon;
	/**
	 * The request callback writes this field and the handler copies it into the title, so the two
	 * never pass the name any other way.
	 */
	private String userNameText = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBackLinear:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int setView() {

		// Kept so the anonymous callbacks below can reach the activity as a context.
		mContext = this;

		return R.layout.show_user_info;
	}

	@Override
	protected void findViews() {

		super.findViews();

		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		userName = (TextView) findViewById(R.id.userName);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (TextView) findViewById(R.id.birthday);
		birthPlace = (TextView) findViewById(R.id.birthPlace);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		headerIcon = (CircularImage) findViewById(R.id.head_icon);

	}

	@Override
	protected void loadData() {

		super.loadData();
		// The dialog opened here is closed in both onSuccess and onFailure.
		PromptManager.showProgressDialog(mContext, getResources().getString(R.string.loading_info));

		final HttpUtils utils = new HttpUtils();
		final String token = SharedPreferencesUtils.getString(getApplicationContext(), "token");
		// 登录成功之后 ,获取 user_id
		((LSBApplication) getApplication()).getLoginInfo();
		String user_id = getIntent().getStringExtra("user_id");
		// A missing or empty "user_id" extra means the signed-in account's own profile is shown.
		// For example, when the activity is launched without extras, user_id becomes the login
		// result's user_id.
		if (user_id == null || "".equals(user_id)) {
			user_id = LSBApplication.getInstance().getLoginInfo().result.user_id;
		}
		final String selfInfo = ConstantValue.BaseURL + "selfinfo?token=" + token + "&user_id=" + user_id;

		Log.e("selfInfo", "" + selfInfo);
		// The send call is made from a fresh thread, and the results arrive in the callbacks
		// below.
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, selfInfo, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						Log.e("onSuccess", responseInfo.result + "----------ShowUserInfoActivity");
						SelfInfo info = GsonUtils.parser(responseInfo.result, SelfInfo.class);
						// Status is compared as the exact string "true", so any other value,
						// including null, takes the error branch.
						if ("true".equals(info.getStatus())) {
							userNameText = info.getResult().getUser_name();
							userName.setText(userNameText);
							sex.setText(info.getResult().getUser_sex());
							birthday.setText(info.getResult().getBirthday());
							birthPlace.setText(info.getResult().getBirthplace());

							SelfInfo.SelfInfoResult.Contacts[] contacts = info.getResult().getContacts();
							// Only the first contact's mobile is shown. With a null or empty
							// contacts array the phone field keeps its layout text.
							if (contacts != null && contacts.length > 0) {
								phoneNum.setText(info.getResult().getContacts()[0].getMobile());
							}

							// 网络请求加载图片
							BitmapUtils bitmapUtils = new BitmapUtils(mContext);
							// BitmapUtils loads the header image from the returned URL into
							// headerIcon.
							bitmapUtils.display(headerIcon, info.getResult().getUser_header());

							// The title update goes through the handler, which reads the
							// userNameText assigned above.
							handler.sendEmptyMessage(MSG_SHOW_USER_NAME);

						} else {
							try {
								// The error number is read by parsing the raw body again, because
								// the SelfInfo bean is only used for its message. A body without
								// error_num throws JSONException, which is only logged.
								JSONObject json = new JSONObject(responseInfo.result);
								// Only error_num -1 shows the server message and exits through
								// ExitTool. Other codes leave the screen as it is, with the dialog
								// already closed.
								if (json.getInt("error_num") == -1) {
									PromptManager.showToast(mContext, info.getError_msg());
									new ExitTool().exit(mContext);

								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.closeProgressDialog();
						PromptManager.showErrorMessage(mContext);
					}
				});
			};
		}.start();
	}

	/**
	 * The message code the handler reacts to; any other what value is ignored.
	 */
	final static int MSG_SHOW_USER_NAME = 0x123;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_USER_NAME) {
				title.setText(userNameText);
			}
		};
	};
}
