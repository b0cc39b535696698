/*
 * Shows the logged-in user's profile and opens the password screen. setView also stores mContext,
 * which the network callbacks and onClick use. loadData builds a selfinfo URL from the stored
 * token and the login user id and sends a GET request on a new thread. On success it fills the
 * text fields and header image from the parsed SelfInfo; on error number -1 it shows the server
 * message and calls ExitTool.exit.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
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

public class EditMyInfoActivity extends BRBaseActivity {
	/**
	 * Assigned in setView, so it is null before the layout is chosen.
	 */
	private Activity mContext;
	private TextView title;
	private LinearLayout goback;
	private TextView userName;
	private TextView sex;
	private TextView birthday;
	private TextView birthPlace;
	private TextView phoneNum;
	private CircularImage headerIcon;
	private RelativeLayout passwordLayout;

	/**
	 * Only messages whose what is 291 are handled; that message puts the bitmap field into the
	 * header icon. Other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				headerIcon.setImageBitmap(bitmap);
			}
		}
	};

	private Bitmap bitmap;

	@Override
	protected int setView() {
		mContext = this;
		return R.layout.edit_my_info;
	}

	@Override
	protected void findViews() {
		super.findViews();
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("我的资料");

		userName = (TextView) findViewById(R.id.userName);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (TextView) findViewById(R.id.birthday);
		birthPlace = (TextView) findViewById(R.id.birthPlace);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		headerIcon = (CircularImage) findViewById(R.id.head_icon);
		passwordLayout = (RelativeLayout) findViewById(R.id.modify_password_layout);
		passwordLayout.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		final HttpUtils utils = new HttpUtils();
		String token = SharedPreferencesUtils.getString(
				getApplicationContext(), "token");
		LoginInfo info = ((LSBApplication) getApplication()).getLoginInfo();
		// Without login info the id stays empty, so the URL ends in "user_id=" with no value.
		String userId = "";
		if (info != null && info.result != null) {
			userId = info.result.user_id;
		}
		// With token T and user U, the URL is BaseURL + "selfinfo?token=T&user_id=U".
		final String selfInfo = ConstantValue.BaseURL + "selfinfo?" + "token="
				+ token + "&user_id=" + userId;
		// 日志中不输出token
		Log.e("selfInfo:", "" + ConstantValue.BaseURL + "selfinfo?user_id=" + userId);
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, selfInfo,
						new RequestCallBack<String>() {
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// Logs the whole response body.
								Log.e("onSuccess", responseInfo.result
										+ "------------EditMyInfoActivity");
								try {
									// Parsing the raw body first makes a non-JSON body throw
									// JSONException, which the catch below handles before any view
									// is touched. The object is also used to read the error
									// fields.
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									SelfInfo selfInfo = GsonUtils.parser(
											responseInfo.result,
											SelfInfo.class);
									// The exact string comparison also handles a null status,
									// which falls to the error branch.
									if ("true".equals(selfInfo.getStatus())) {
										userName.setText(selfInfo.getResult()
												.getUser_name());
										sex.setText(selfInfo.getResult()
												.getUser_sex());
										birthday.setText(selfInfo.getResult()
												.getBirthday());
										birthPlace.setText(selfInfo.getResult()
												.getBirthplace());

										// 显示第一个联系电话
										SelfInfo.SelfInfoResult.Contacts[] contacts = selfInfo
												.getResult().getContacts();
										// Only the first contact's mobile is shown. A null or
										// empty contacts array leaves phoneNum as it was.
										if (contacts != null
												&& contacts.length > 0) {
											phoneNum.setText(selfInfo
													.getResult()
													.getContacts()[0]
													.getMobile());
										}

										BitmapUtils bitmapUtils = new BitmapUtils(
												mContext);
										// BitmapUtils loads the image from the user_header value
										// straight into the circular icon.
										bitmapUtils.display(headerIcon,
												selfInfo.getResult()
														.getUser_header());
									} else {
										// Only error number -1 shows error_msg and exits; other
										// numbers do nothing. A body with no error_num makes
										// getInt throw JSONException, which the catch handles.
										if (jsonObject.getInt("error_num") == -1) {
											PromptManager.showToast(mContext,
													jsonObject
															.getString("error_msg"));
											new ExitTool().exit(mContext);
										}
									}

								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failures show the generic error prompt, and the fields
								// keep their layout text.
								PromptManager.showErrorMessage(mContext);
							}
						});

			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.modify_password_layout:
			intent = new Intent(mContext, ModifyPassword.class);
			startActivity(intent, -1);
			break;
		case R.id.goBackLinear:
			// The back row closes the screen without a result.
			finish();
			break;

		default:
			break;
		}
	}
}
