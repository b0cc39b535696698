/*
 * Fragment that lists the "zan" messages of the logged-in user for the class stored under
 * DEFAULT_CLASS_ID. The list has pull-to-refresh and load-more. loadDatas sends a GET whose
 * refresh_id is a paging cursor and appends the parsed results to moreZan. initView then switches
 * between the empty panel and the list. onActivityCreated reads the login info and loads the first
 * page. The listeners set in init reload page "0" on refresh and pass the last item's queue id on
 * load-more.
 */
package com.drametro.parent.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.drametro.libs.widget.MMListView;
import com.drametro.parent.adapter.MessageCommonAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.MessageZan;
import com.drametro.parent.bean.MessageZanResult;
import com.drametro.parent.ui.base.TPBaseFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PraiseActivity extends TPBaseFragment {

	/**
	 * Both views are filled by ViewUtils.inject in onCreateView and stay null until then.
	 */
	@ViewInject(R.id.zan_listview)
	private MMListView listView;
	@ViewInject(R.id.no_message_zan)
	private RelativeLayout nodata;
	/**
	 * Read in onActivityCreated. When it stays null, loadDatas only stops the pull indicators.
	 */
	LoginInfo info = null;
	/**
	 * The adapter reads this same list object, so it is only cleared or appended to, never
	 * replaced.
	 */
	List<MessageZanResult> moreZan = new ArrayList<MessageZanResult>();
	/**
	 * Created once, on the first non-empty result.
	 */
	MessageCommonAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.praise_fragment, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		info = ((LSBApplication) getActivity().getApplication()).getLoginInfo();
		loadDatas("0");
	}

	/**
	 * page is the refresh_id cursor. "0" asks for the first page and replaces the list, and any
	 * other value appends the page that follows it.
	 */
	public void loadDatas(String page) {
		// Without login info there is no user to ask for; a pull just ends.
		if (info == null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		PromptManager.showProgressDialog(getActivity(), getResources()
				.getString(R.string.loading_info));
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", info.result.user_id);
		String classId = SharedPreferencesUtils.getString(getActivity(),
				"DEFAULT_CLASS_ID");
		params.put("class_id", classId);
		params.put("type", "zan");
		params.put("refresh_id", page);
		final String url = CommonUtils.getUrl("messageList?", params,
				MyHeader.getHeader(getActivity()));
		final HttpUtils utils = HttpCommonUtils.getInstance();
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog and both indicators are closed before parsing, so they end
						// even when the body cannot be parsed.
						PromptManager.closeProgressDialog();
						listView.stopLoadMore();
						listView.stopRefresh();
						MessageZan minfo = null;
						try {
							minfo = GsonUtils.parser(responseInfo.result,
									MessageZan.class);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("error", "error:" + e.getMessage());
							PromptManager.showErrorMessage(getActivity());
							return;
						}
						// Boolean.parseBoolean accepts only "true" in any case. Any other status,
						// null included, goes to the toast branch with the server's error_msg.
						if (minfo != null
								&& Boolean.parseBoolean(minfo.getStatus())) {
							// For example, loadDatas("0") clears the list, appends the page and
							// scrolls to the top. loadDatas with a queue id keeps the old rows and
							// adds the new ones after them.
							if ("0".equals(page)) {
								moreZan.clear();
							}
							for (int i = 0; i < minfo.result.length; i++) {
								moreZan.add(minfo.result[i]);
							}
							if ("0".equals(page)) {
								listView.setSelection(0);
							}
							initView();
						} else if (minfo == null) {
							PromptManager.showErrorMessage(getActivity());
						} else {
							PromptManager.showToast(getActivity(),
									minfo.getError_msg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listView.stopLoadMore();
						listView.stopRefresh();
						PromptManager.closeProgressDialog();
						PromptManager.showErrorMessage(getActivity());
					}
				});
			}
		}.start();
	}

	private void initView() {
		// With no rows the empty panel is shown and the list is hidden, for example after a first
		// page that comes back empty.
		if (moreZan.size() == 0) {
			nodata.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			if (moreZan.size() > 0) {
				nodata.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			// Built around moreZan only once. Later loads change that list in place, so
			// notifyDataSetChanged is enough.
			if (adapter == null) {
				adapter = new MessageCommonAdapter(getActivity(),
						"\u8d5e", moreZan, "");
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void init() {
		super.init();
		// ColorDrawable(0) is fully transparent, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entry is taken through the adapter view, not by indexing moreZan with
				// position.
				MessageZanResult zanResult = (MessageZanResult) parent
						.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				Intent intent = new Intent(getActivity(),
						HomeDetailActivity.class);
				bundle.putSerializable("result", zanResult);
				intent.putExtras(bundle);
				startActivity(intent, -1);
			}
		});
		listView.setListViewListener(new MMListView.ICWListViewListener() {

			@Override
			public void onRefresh() {
				loadDatas("0");
			}

			@Override
			public void onLoadMore() {
				// The cursor is the zan_queue_id of the last loaded row. An empty list falls back
				// to "0", which acts like a refresh.
				String refreshId = "0";
				if (moreZan != null && moreZan.size() > 0) {
					refreshId = moreZan.get(moreZan.size() - 1)
							.getZan_queue_id();
				}
				loadDatas(refreshId);
			}
		});
	}
}
