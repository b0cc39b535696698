/*
 * Requests selfinfo for the logged-in user's id with the app's headers, under a progress dialog
 * that both callbacks close, and fills the injected views from the parsed SelfInfo. The request
 * starts in onActivityCreated, after onCreateView has injected the views the callback writes to.
 * The password row's click is bound by the same injection.
 */
package com.drametro.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.parent.bean.SelfInfo;
import com.drametro.parent.ui.activity.ModifyPassword;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.AsyncImageLoader;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的信息: the logged-in user's own profile from selfinfo; its password row opens ModifyPassword.
 */
public class MyInfoFragment extends Fragment {

	/**
	 * Set by ViewUtils.inject in onCreateView; the request callback writes to these fields.
	 */
	@ViewInject(R.id.user_icon)
	private CircularImage user_icon;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.sex2)
	private TextView sex;
	@ViewInject(R.id.city2)
	private TextView city;
	@ViewInject(R.id.birthday2)
	private TextView birthday;
	@ViewInject(R.id.tellphone)
	private TextView tellphone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_information, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Map<String, String> params = new HashMap<String, String>();
		// Reads ConstantValue.userInfo as login filled it, so it has to be present when this
		// screen opens.
		params.put("user_id", ConstantValue.userInfo.result.user_id);
		// CommonUtils builds the params and the header into the GET URL.
		String url = CommonUtils.getUrl("selfinfo?", params, MyHeader.getHeader(getActivity()));
		PromptManager.showProgressDialog(getActivity(), getResources().getString(R.string.loading_info));
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed before anything else, so it goes away even when the reply
				// cannot be used.
				PromptManager.closeProgressDialog();
				SelfInfo info = GsonUtils.parser(responseInfo.result, SelfInfo.class);
				// The status arrives as a string; only "true", in any case, counts as success,
				// because Boolean.parseBoolean returns false for anything else.
				if (info != null && Boolean.parseBoolean(info.getStatus())) {
					SelfInfo.SelfInfoResult result = info.getResult();
					new AsyncImageLoader().getImageView(getActivity(), result.getUser_header(), user_icon);
					user_name.setText(result.getUser_name());
					sex.setText(result.getUser_sex());
					city.setText(result.getBirthplace());
					birthday.setText(result.getBirthday());
					// Only the first contact's mobile is shown; with no contacts, the phone field
					// keeps its layout text.
					if (result.getContacts() != null && result.getContacts().length > 0) {
						tellphone.setText(result.getContacts()[0].getMobile());
					}
				} else if (info != null) {
					PromptManager.showToast(getActivity(), info.getError_msg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.closeProgressDialog();
				// A network failure shows the generic error message.
				PromptManager.showErrorMessage(getActivity());
			}
		});
	}

	@OnClick(R.id.modify_pwd)
	public void modifyPassword(View view) {
		startActivity(new Intent(getActivity(), ModifyPassword.class));
	}
}
