/*
 * Shows a class's check-in records for a date and lets the user pick a year and month to reload
 * them. On start the date label shows today's date and loadDatas fetches records. Tapping the
 * label opens a dialog with year and month wheels. Its confirm button writes a "year-month" string
 * into the label and reloads. The shared flag first stays true until the first successful
 * response; while it is true every request sends today's date and the picker does not reload. Each
 * successful response replaces the list adapter with one built from the returned rows.
 */
package com.drametro.parent.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.adapter.CheckInQueryAdapter;
import com.drametro.parent.bean.SignInQueryResult;
import com.drametro.parent.ui.wheelview.NumericWheelAdapter;
import com.drametro.parent.ui.wheelview.WheelView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckInQueryFragment extends Fragment {

	/**
	 * Both injected views are set by ViewUtils.inject in onCreateView, so they are null before
	 * that call.
	 */
	@ViewInject(R.id.query_signin_list)
	private ListView query_list;
	@ViewInject(R.id.query_sign_date)
	private TextView tv_date;

	private Button btn;

	/**
	 * Rebuilt on every successful load, so the ListView always holds the newest instance.
	 */
	CheckInQueryAdapter adapter;

	/**
	 * The picker currently shown, kept in a field so its button listeners can dismiss it; a new
	 * one is made on each tap.
	 */
	private Dialog dialog;

	/**
	 * Year wheel range; wheel index is year minus START_YEAR, so 1990 is index 0 and 2100 is index
	 * 110.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;

	/**
	 * True until a successful response arrives; it decides both which date loadDatas sends and
	 * whether the picker reloads.
	 */
	boolean first = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkin_query_fragment, container, false);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String dates = DateFormat.getDateInstance(DateFormat.MEDIUM).format(
				new Date());
		tv_date.setText(dates);
		// Null is fine here: while first is true, loadDatas ignores the argument and sends today's
		// date.
		loadDatas(null);
		
	}

	@OnClick(R.id.query_sign_date)
	public void dateClick(View v) {
		showDateTimePicker();

	}

	private void showDateTimePicker() {

		Calendar calendar = Calendar.getInstance();
		// 年
		int year = calendar.get(Calendar.YEAR);
		// 月
		int month = calendar.get(Calendar.MONTH);
		// 日
		int day = calendar.get(Calendar.DATE);
		// 时
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// 分
		int minute = calendar.get(Calendar.MINUTE);

		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		dialog = new Dialog(getActivity());
		dialog.setTitle("请选择日期与时间");

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.time_layout, null);

		// 年
		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		// Turns the current year into a wheel index, e.g. 2024 - 1990 = 34.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// Calendar.MONTH is zero-based, which matches the index of a 1..12 adapter: March is index
		// 2.
		wv_month.setCurrentItem(month);
		
		// TEXT_SIZE is static, so this size applies to every WheelView, not only this dialog.
		WheelView.TEXT_SIZE=12;

		// 点击确认按钮
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回的月份
				String dates = (wv_year.getCurrentItem() + START_YEAR) + "-"
						+ String.valueOf(wv_month.getCurrentItem() + 1);
				// Items 34 and 2 give "2024-3", with no leading zero on the month; this string is
				// also the date sent to the server.
				tv_date.setText(dates);
				// Before the first successful load the label changes but no request is sent.
				if(!first)
				loadDatas(dates);
				
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);

		dialog.show();

	}

	/**
	 * Builds the query for the user's class, shows a progress dialog and sends a GET whose
	 * callbacks close the dialog and then fill the list or show an error.
	 */
	private void loadDatas(String checkdate) {
		Map<String, String> params = new HashMap<String, String>();
		
		// Only the first entry of the class array is queried, so the array must not be empty.
		params.put("class_id", ConstantValue.userInfo.result.school_info.getClass_info()[0].class_id);
		String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(
				new Date());
		// The checkdate argument is used only after the first successful load; before that today's
		// MEDIUM-formatted date is sent.
		if(first)
			params.put("date", date);
		else
			params.put("date", checkdate);

		String url = CommonUtils.getUrl("sign_month?", params, MyHeader.getHeader(getActivity()));
		
		// Both callbacks close this dialog first, so it is gone even for a null body or unparsable
		// JSON.
		PromptManager.showProgressDialog(getActivity(),getResources().getString(R.string.loading_info));
		HttpUtils utils = HttpCommonUtils.getInstance();
		
		LogUtil.info(SignInFragment.class, url);
		// The send call is issued from a fresh thread; the callbacks below update views and
		// dialogs.
		new Thread() {
			@Override
			public void run() {
		utils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						PromptManager.closeProgressDialog();
						PromptManager.showContentFailed(getActivity());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						// A null body ends the request with the list left unchanged.
						if (responseInfo.result != null) {
							SignInQueryResult signInResult = GsonUtils.parser(
									responseInfo.result, SignInQueryResult.class);
							if (signInResult != null) {
								SignInQueryResult.SignInfo_result[] result = signInResult.result;
								// parseBoolean gives true only for "true" in any letter case; null
								// or any other text leads to the error toast.
								boolean status = Boolean
										.parseBoolean(signInResult.status);
								if (status) {
									// 绑定控件
									if (first) {
										// First success: attach the adapter and clear first so
										// later requests send the picked date.
										adapter = new CheckInQueryAdapter(
												getActivity(), result);
										query_list.setAdapter(adapter);
										first = false;
									} else {
										// another month: its rows take the place of the shown ones
										query_list.setAdapter(adapter = new CheckInQueryAdapter(getActivity(), result));
									}

								} else {
									// The server's error_num is used as the toast text.
									PromptManager.showToast(getActivity(),
											signInResult.error_num);
								}
							}

						}

					}

				});
			}
		}.start();
	}
}
