/*
 * A fragment that lists comment messages for the logged-in user's default class, fetched one page
 * at a time from the messageList endpoint. Every page is appended to moreComs, the one list that
 * the adapter holds. A pull-to-refresh sends refresh_id "0", which replaces the list. A load-more
 * sends the comment_queue_id of the last item held, so the server continues after it. After each
 * successful parse, initView switches between the empty placeholder and the list. Tapping a row
 * opens HomeDetailActivity with that row's item.
 */
package com.drametro.parent.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.drametro.libs.widget.MMListView;
import com.drametro.parent.adapter.MessageCommonAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.MessageComment;
import com.drametro.parent.bean.MessageCommentResult;
import com.drametro.parent.ui.base.TPBaseFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ExitTool;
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

public class EvaluationAvtivity extends TPBaseFragment{
	@ViewInject(R.id.pj_listview)
	private   MMListView listview;
	@ViewInject(R.id.no_message)
	private RelativeLayout noMessage;
	/**
	 * Read once in onActivityCreated; while it is null, loadDatas only ends the pull indicators
	 * and sends nothing.
	 */
	LoginInfo info=null;
	MessageCommonAdapter adapter = null ;
	/**
	 * Shared with the adapter by reference, so adding or clearing items here followed by
	 * notifyDataSetChanged is enough to redraw the list; it is cleared only when a page-"0"
	 * response parses successfully.
	 */
	List<MessageCommentResult> moreComs= new ArrayList<MessageCommentResult>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.evaluation_fragment, container, false);
		// Binds the @ViewInject fields to views inside v; listview and noMessage stay null until
		// this has run.
		ViewUtils.inject(this, v);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		info = ((LSBApplication) getActivity().getApplication()).getLoginInfo();
		if (info!=null) {
			// The first load is a refresh, so refresh_id is "0".
			loadDatas("0");
		}
	}
	@Override
	public void init() {
		super.init();
		// Color 0 is fully transparent, so tapped rows get no highlight.
		listview.setSelector(new ColorDrawable(0));
		listview.setPullLoadEnable(true);
		//点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The item is taken from the list view's own lookup, not by indexing moreComs with
				// position.
				MessageCommentResult commentResult=(MessageCommentResult) parent.getItemAtPosition(position);
				Bundle bundle= new Bundle();
				Intent homeIntent = new Intent(getActivity(),HomeDetailActivity.class);
				// HomeDetailActivity reads this back under "result" and, for a
				// MessageCommentResult, takes the message id from its content info.
				bundle.putSerializable("result", commentResult);
				homeIntent.putExtras(bundle);
				startActivity(homeIntent,-1);
				
			}
		});
		listview.setListViewListener(new MMListView.ICWListViewListener() {
			@Override
			public void onRefresh() {
				loadDatas("0");
			}
			
			@Override
			public void onLoadMore() {
				// Cursor paging: with 20 items held, the 20th item's comment_queue_id is sent.
				// With an empty list the value stays "0", so a load-more then acts as a refresh
				// and clears the list.
				String refreshId = "0";
				if (moreComs != null && moreComs.size() > 0) {
					refreshId = moreComs.get(moreComs.size() - 1).getComment_queue_id();
				}
				loadDatas(refreshId);
			}
		});
	}
	
	public void loadDatas(String page) {
		// Without login info there is no user to ask for; a pull just ends.
		if (info == null) {
			listview.stopRefresh();
			listview.stopLoadMore();
			return;
		}
		PromptManager.showProgressDialog(getActivity(),getResources().getString(R.string.loading_info));
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", info.result.user_id);
		// The class id comes from the DEFAULT_CLASS_ID preference, which is written outside this
		// file.
		String classId = SharedPreferencesUtils.getString(getActivity(),"DEFAULT_CLASS_ID");
		params.put("class_id", classId);
		params.put("type", "comment");
		params.put("refresh_id", page);
		final String url = CommonUtils.getUrl("messageList?",params, MyHeader.getHeader(getActivity()));

		final HttpUtils utils = HttpCommonUtils.getInstance();
		// With cache expiry and cache size at 0, two refreshes build the same URL (refresh_id "0")
		// but still fetch fresh data instead of a cached reply.
		utils.configDefaultHttpCacheExpiry(0);
		utils.configHttpCacheSize(0);
		new Thread(){
		public void run() {
		utils.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog and both pull indicators are stopped before parsing, so they end even
				// when the body cannot be parsed.
				PromptManager.closeProgressDialog();
				listview.stopLoadMore();
				listview.stopRefresh();
				MessageComment minfo = null;
				try{
				minfo = GsonUtils.parser(responseInfo.result.trim(), MessageComment.class);
				}catch(Exception e){
					e.printStackTrace();
					PromptManager.closeProgressDialog();
					PromptManager.showErrorMessage(getActivity());
					return ;
				}
				// status is a string; parseBoolean is true only for "true" in any letter case, so
				// null or any other value goes to the error branch.
				if ( minfo != null&& Boolean.parseBoolean(minfo.getStatus())) {
					// Old items are dropped only after a successful refresh response, so a failed
					// refresh keeps what is already on screen.
					if ("0".equals(page)) {
						moreComs.clear();
					}
					// Items are appended in server order; the last one appended becomes the cursor
					// for the next load-more.
					for(int i =0;i<minfo.result.length;i++){
						moreComs.add(minfo.result[i]);
					}
					if ("0".equals(page)) {
						listview.setSelection(0);
					}
					initView();
				} else {
					PromptManager.closeProgressDialog();
					try{
						if (minfo != null) {
							PromptManager.showToast(getActivity(), minfo.getError_msg());
							// "-1" is the only error_num that runs ExitTool; any other failure
							// just shows the server's error_msg.
							if("-1".equals(minfo.getError_num())){
								new ExitTool().exit(getActivity());
							}
						}
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure, moreComs is untouched and the current rows stay visible.
				PromptManager.closeProgressDialog();
				listview.stopLoadMore();
				listview.stopRefresh();
				PromptManager.showErrorMessage(getActivity());
			}
		});
		}
		}.start();
	}

	private void initView() {
		// Called only after a successful parse; an empty first page shows the no_message layout
		// instead of the list.
		if (moreComs.size() == 0 ) {
			noMessage.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			if (moreComs.size() > 0) {
				noMessage.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
			// The adapter is built once over moreComs; later pages only notify it of changes.
			if (adapter == null) {
				adapter = new MessageCommonAdapter(getActivity(), "评论",
						moreComs);
				listview.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
