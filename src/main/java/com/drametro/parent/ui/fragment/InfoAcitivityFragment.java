/*
 * Shows a child's profile read from the "selfinfo" endpoint. onActivityCreated takes student_id
 * from the host activity's intent and, when it is present, loadDatas sends it as user_id on a
 * background thread behind a progress dialog. On success the body is parsed into SelfInfo and
 * initView copies its fields into the injected views. A parse or network failure closes the dialog
 * and shows a generic error.
 */
package com.drametro.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.parent.bean.SelfInfo;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.AsyncImageLoader;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 孩子信息
 */
public class InfoAcitivityFragment extends Fragment {

	@ViewInject(R.id.user_icon)
	private CircularImage user_icon;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.user_phone)
	private TextView user_phone;
	@ViewInject(R.id.user_sex)
	private TextView user_sex;
	@ViewInject(R.id.user_birthday)
	private TextView user_birthday;
	@ViewInject(R.id.user_address)
	private TextView user_address;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.info_activity_fragment,
				container, false);
		// Injection must finish before onActivityCreated can start a load that fills these views.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Intent intent = getActivity().getIntent();
		String student_id = intent.getStringExtra("student_id");
		// Without a student_id no request is made, and the views keep their inflated content.
		if (student_id != null) {
			loadDatas(student_id);
		}
	}

	private void loadDatas(String id) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", id);

		final String url = CommonUtils.getUrl("selfinfo?", params,
				MyHeader.getHeader(getActivity()));
		LogUtil.info(InfoAcitivityFragment.class, url);
		// Reuses the HttpUtils held by HttpCommonUtils rather than creating a new one per call.
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		PromptManager.showProgressDialog(getActivity(), getResources()
				.getString(R.string.loading_info));
		new Thread() {
			public void run() {
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The dialog is closed before parsing, so every path below leaves
								// it closed.
								PromptManager.closeProgressDialog();
								SelfInfo info;
								try {
									info = GsonUtils.parser(responseInfo.result,
											SelfInfo.class);
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("error", "error:" + e.getMessage());
									PromptManager
											.showErrorMessage(getActivity());
									// Returning here keeps the unparsed info from being used.
									return;
								}
								// Only a status that Boolean.parseBoolean reads as true, such as
								// "true" or "TRUE", counts as success. Anything else toasts the
								// server's error_msg. An empty body parses to null and shows
								// nothing.
								if (info == null || Boolean.parseBoolean(info.getStatus())) {
									if (info != null) {
										initView(info);
									}
								} else {
									PromptManager.showToast(getActivity(),
											info.getError_msg());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Any network failure shows the same generic error as a parse
								// failure.
								PromptManager.closeProgressDialog();
								PromptManager.showErrorMessage(getActivity());
							}
						});
			};
		}.start();
	}

	private void initView(SelfInfo info) {
		// The header image loads asynchronously into user_icon.
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.getImageView(getActivity(), info.getResult()
				.getUser_header(), user_icon);
		user_name.setText(info.getResult().getUser_name());
		// Only the first contact's mobile is shown. Without contacts the phone stays empty.
		if (info.getResult().getContacts().length > 0) {
			user_phone.setText(info.getResult().getContacts()[0].getMobile());
		}
		user_sex.setText(info.getResult().getUser_sex());
		user_birthday.setText(info.getResult().getBirthday());
		// The address view is filled from the birthplace field.
		user_address.setText(info.getResult().getBirthplace());
	}
}
