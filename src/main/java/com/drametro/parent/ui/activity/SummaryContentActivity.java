/*
 * Edit screen for a summary message sent to chosen students. The send button does two jobs. While
 * the fragment tagged ConstantValue.fragTag is a SelectStudentFragment, a press removes that
 * picker and lists the chosen names; otherwise a press posts the text through sendData. The chosen
 * students live in the static list ConstantValue.selectedStudents, which is cleared after a
 * successful send and in onDestroy.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.bean.NetResult;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.SelectStudentFragment;
import com.drametro.parent.ui.fragment.SummaryContentAcitivityFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 概要内容编辑页
 */

public class SummaryContentActivity extends BRBaseActivity {
	private LinearLayout goback;
	private TextView title;
	private Button add_micro_button;

	@Override
	protected int setView() {
		return R.layout.summary_content_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);

		add_micro_button = (Button) findViewById(R.id.add_micro_button);
		add_micro_button.setVisibility(View.VISIBLE);
		add_micro_button.setOnClickListener(this);
		add_micro_button.setText("发送");

		title = (TextView) findViewById(R.id.title);
		title.setText("概要内容");
	}

	@Override
	protected void init() {
		super.init();
		SummaryContentAcitivityFragment fragment = new SummaryContentAcitivityFragment();
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				ft.replace(R.id.summary_containt, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The list is static and outlives this activity, so clearing it here keeps this selection
		// from carrying into the next screen that uses it.
		ConstantValue.selectedStudents.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_micro_button:
			
			TextView select = (TextView) findViewById(R.id.sum_tv_select);
			
			// With no fragTag set, nothing is sent and only the toast appears.
			if (ConstantValue.fragTag != null) {
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConstantValue.fragTag);
				// If the tagged fragment is of another type or is absent (a null result is not an
				// instanceof match), the press goes to sendData.
				if (fragment instanceof SelectStudentFragment) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(fragment);
					ft.commit();
					if (ConstantValue.selectedStudents != null) {
						StringBuffer buffer = new StringBuffer();
						// Names are joined with "、" between entries; for example, [A, B, C]
						// becomes "A、B、C", and an empty list gives an empty label.
						for (int i = 0; i < ConstantValue.selectedStudents.size(); i++) {
							if (i != ConstantValue.selectedStudents.size() - 1) {
								buffer.append(ConstantValue.selectedStudents.get(i).getName() + "、");
							} else {
								buffer.append(ConstantValue.selectedStudents.get(i).getName());
							}
						}
						select.setText(buffer.toString().trim());
					}
				} else {
					sendData();
				}
			} else {
				PromptManager.showToast(getApplicationContext(), "未选择学生！");
			}
			break;
		default:
			finish();
			break;
		}
	}

	private void sendData() {
		PromptManager.showProgressDialog(this, getResources().getString(R.string.upload_info));
		StringBuffer buffer = new StringBuffer();
		EditText ed_content = (EditText) findViewById(R.id.sum_content);
		TextView select = (TextView) findViewById(R.id.sum_tv_select);
		select.getText().toString().trim();
		final String content = ed_content.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		// Always sends the first class of ConstantValue.userInfo, so userInfo must be set and hold
		// at least one class, or this line throws.
		params.put("class_id", ConstantValue.userInfo.result.school_info.class_info[0].class_id);
		params.put("user_id", ConstantValue.userInfo.result.user_id);
		params.put("school_id", ConstantValue.userInfo.result.school_info.school_id);
		params.put("range", "3");

		// Student ids are joined by commas; for example, ids 7 and 9 give "7,9", and with no
		// students student_id is empty.
		for (int i = 0; i < ConstantValue.selectedStudents.size(); i++) {
			if (i != ConstantValue.selectedStudents.size() - 1) {
				buffer.append(ConstantValue.selectedStudents.get(i).getId() + ",");
			} else {
				buffer.append(ConstantValue.selectedStudents.get(i).getId());
			}
		}
		params.put("student_id", buffer.toString().trim());
		// Taken from the launching intent's "messageid" extra.
		params.put("message_id", getIntent().getStringExtra("messageid"));
		// 调用网络工具返回的实例对象
		final HttpUtils utils = HttpCommonUtils.getInstance();
		// The params and MyHeader's header go into the URL through CommonUtils.getUrl, while the
		// message text is sent in the POST body below.
		final String url = CommonUtils.getUrl("know_send?", params, MyHeader.getHeader(getApplicationContext()));
		LogUtil.info(PraiseActivity.class, url);
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("message", content);
				utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.showContentFailed(SummaryContentActivity.this);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						NetResult netResult = GsonUtils.parser(responseInfo.result, NetResult.class);
						// If parsing yields null, the dialog is already closed and the screen
						// stays open with no message.
						if (netResult != null) {
							// parseBoolean is true only for "true" in any letter case; any other
							// value, including null, shows error_msg and keeps the selection.
							boolean status = Boolean.parseBoolean(netResult.status);
							if (status) {
								ConstantValue.selectedStudents.clear();
								finish();
							} else {
								PromptManager.showToast(SummaryContentActivity.this, netResult.error_msg);
							}
						}
					}
				});
			};
		}.start();
	}

}
