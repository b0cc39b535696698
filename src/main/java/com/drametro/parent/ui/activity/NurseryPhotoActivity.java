/*
 * Shows a class's photos in two tabs: a pull-to-refresh "recent" list, loaded when the screen
 * opens, and an album list, loaded each time its radio button is clicked. Both loaders take
 * user_id from the login info and class_id from shared preferences, then build a GET URL with a
 * header. They send it through the shared HttpUtils from a new thread and fill the fields that the
 * item-click handlers read. Album taps index albumResults and open NurseryPhotoGridActivity, and
 * recent taps index resultList and open HomeDetailActivity. The recent list pages by a refresh_id
 * that is "0" for a fresh load or the last item's content_queue_id for load-more. A false status
 * with error_num -1 leads to ExitTool.exit and a toast with the server message.
 */
package com.drametro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.drametro.libs.widget.MMListView;
import com.drametro.parent.adapter.NurseryPhotoListAdapter;
import com.drametro.parent.adapter.NurseryPhotoRecentAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.DetailInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.HomeFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NurseryPhotoActivity extends BRBaseActivity{

	private RadioButton pj_bj;
	private RadioButton pj_zj;
	/**
	 * Rebuilt by loadAlbumDatas in server order; album taps index it directly by list position, so
	 * it must stay aligned with the adapter set on photoListListView.
	 */
	Result[] albumResults = null;
	private ListView photoListListView;
	private MMListView photoRecentListView;
	private LinearLayout img_back;
	private NurseryPhotoListAdapter listAdapter;
	private NurseryPhotoRecentAdapter recentAdapter;
	/**
	 * Backing list handed to recentAdapter itself; loadZjDatas clears it on a "0" load and appends
	 * on load-more, and recent taps read it at position - 1.
	 */
	private List<Result> resultList = new ArrayList<Result>();
	/**
	 * Re-read from the application at the start of each load; its result.user_id supplies the
	 * user_id parameter.
	 */
	LoginInfo info;
	
	@Override
	protected int setView() {
		return R.layout.nursery_photo_act;
	}

	@Override
	protected void findViews() {
		super.findViews();
		img_back = (LinearLayout) findViewById(R.id.photo_img_back);
		pj_bj = (RadioButton) findViewById(R.id.pj_bj);
		pj_zj = (RadioButton) findViewById(R.id.pj_zj);
		pj_bj.setOnClickListener(this);
		pj_zj.setOnClickListener(this);
		photoListListView = (ListView) findViewById(R.id.photo_list_listview);
		photoRecentListView = (MMListView) findViewById(R.id.photo_recent_listview);
	}
	
	@Override
	protected void init() {
		super.init();
		// The recent tab is shown first, matching loadData, which fetches recent items rather than
		// albums.
		photoListListView.setVisibility(View.GONE);
		photoRecentListView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		img_back.setOnClickListener(this);
		//相册 item点击响应
		photoListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NurseryPhotoActivity.this,NurseryPhotoGridActivity.class);
				Bundle bundle = new Bundle(); 
				// albumResults is assigned before the adapter is created, so a tapped row always
				// has a matching array slot from the same response.
				Result albumResult = albumResults[position];
				bundle.putSerializable("result", albumResult);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//最新item点击响应
		photoRecentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//OnItemClick中的position是表头+原有数据的结构,position=0是表头设置的View
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NurseryPhotoActivity.this,HomeDetailActivity.class);
				// Example: the first data row arrives as position 1 and reads resultList index 0.
				Result result = resultList.get(position - 1);
				Bundle bundle = new Bundle(); 
				bundle.putSerializable("result", result);
				intent.putExtras(bundle);
				startActivity(intent, -1);
			}
		});
		//最新列表滚动响应
		photoRecentListView.setPullLoadEnable(true);
		photoRecentListView
				.setListViewListener(new MMListView.ICWListViewListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh restarts from "0", which loadZjDatas treats as
						// clear-and-reload.
						loadZjDatas("0");
					}

					@Override
					public void onLoadMore() {
						// With nothing loaded yet, load-more sends no request.
						if (resultList != null && resultList.size() > 0) {
							// Example: if the last item's content_queue_id is "57", the request
							// carries refresh_id=57 and its results are appended after the current
							// ones.
							String lastMsgId = resultList.get(resultList.size() - 1)
									.getContent_queue_id();
							loadZjDatas(lastMsgId);
						}
					}
				});
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		// Initial fetch of the recent tab from the top.
		loadZjDatas("0");
	};
	
	//加载相册数据
	private void loadAlbumDatas() {
		// The dialog is closed in onFailure, in onSuccess and again in the catch block.
		PromptManager.showProgressDialog(NurseryPhotoActivity.this, getResources().getString(R.string.loading_info));
		photoListListView.setVisibility(View.VISIBLE);
		photoRecentListView.setVisibility(View.GONE);
		info = ((LSBApplication) getApplication()).getLoginInfo();
		// Both the class id and the token come from shared preferences, under the keys
		// "DEFAULT_CLASS_ID" and "token".
		final String classId = SharedPreferencesUtils.getString(NurseryPhotoActivity.this, "DEFAULT_CLASS_ID");
		final String token = SharedPreferencesUtils.getString(NurseryPhotoActivity.this, "token");
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		final Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("user_id", info.result.user_id);
		parmas.put("class_id", classId);
		parmas.put("token", token);
		// The final URL is built from the "albumList?" endpoint prefix, the parameter map and the
		// header that MyHeader returns.
		final String url = CommonUtils.getUrl("albumList?", parmas,MyHeader.getHeader(this));
		LogUtil.info(HomeFragment.class, url);
		new Thread() {
			@Override
			public void run() {
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							boolean issucces;
							@Override
							public void onStart() {
								super.onStart();
							};
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								PromptManager.closeProgressDialog();
								PromptManager.showContentFailed(NurseryPhotoActivity.this);
							}
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								PromptManager.closeProgressDialog();
								Log.e("onSuccess", response.result+ "------------NurseryPhotoActivity");
								try {
									JSONObject job = new JSONObject(response.result);
									// On a false status only error_num -1 is acted on; any other
									// error just ends with the dialog closed.
									issucces = job.getBoolean("status");
									if (!issucces)
									{
										if (job.getInt("error_num")== -1) {
											ExitTool exitTool = new ExitTool();
											exitTool.exit(NurseryPhotoActivity.this);
											PromptManager.showToast(NurseryPhotoActivity.this, job.getString("error_msg"));
										}
									} else 
									{	
										// An empty result array leaves the previous albumResults
										// and adapter in place.
										if (job.getJSONArray("result").length() > 0) {
											JSONArray array = job.getJSONArray("result");
											List<Result> result = new ArrayList<Result>();
											albumResults = new Result[array.length()];
											for (int i = 0; i < array.length(); i++) {
												JSONObject jo = array.getJSONObject(i);
												Result r = new Result();
												r.setAlbum_id(jo.getString("album_id"));
												// JSON keys map onto bean setters: album_name to
												// setAlnum_name, module to the module id, photo_num
												// to the photo count and cover to the URL.
												r.setAlnum_name(jo.getString("album_name"));
												r.setModule_id(jo.getInt("module"));
												r.setPhoto_count(jo.getInt("photo_num"));
												r.setUrl(jo.getString("cover"));
												albumResults[i] = r;
												result.add(r);
											}
											//将获取到的数据绑定到Adapter里: a new one over the new array, which the clicks read
											listAdapter = new NurseryPhotoListAdapter(NurseryPhotoActivity.this,albumResults);
											photoListListView.setAdapter(listAdapter);
											listAdapter.notifyDataSetChanged();
										}
									}
								} catch (Exception e) {
									PromptManager.closeProgressDialog();
									LogUtil.info(e.getMessage());
								}
							}
						});
			}
		}.start();
	}
	// 最新获取数据
	private void loadZjDatas(String lastMessageId) {
		PromptManager.showProgressDialog(NurseryPhotoActivity.this, getResources().getString(R.string.loading_info));
		info = ((LSBApplication) getApplication()).getLoginInfo();
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("user_id", info.result.user_id);
		String classId = SharedPreferencesUtils.getString(NurseryPhotoActivity.this, "DEFAULT_CLASS_ID");
		parmas.put("class_id", classId);
		// refresh_id is the paging cursor: "0" for a fresh page, otherwise the last item's
		// content_queue_id.
		parmas.put("refresh_id", lastMessageId);
		// The module filter is the fixed list "10,20".
		parmas.put("module", "10,20");
		final String url = CommonUtils.getUrl("moduleInfoList?&", parmas,MyHeader.getHeader(this));
		LogUtil.info(NurseryPhotoActivity.class, url);
		new Thread() {
			@Override
			public void run() {
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							boolean issucces;
							// Stays null when Gson parsing fails; issucces then stays false and
							// only the list's refresh and load-more states are stopped.
							DetailInfo detail_info;
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								PromptManager.closeProgressDialog();
								PromptManager.showContentFailed(NurseryPhotoActivity.this);
								// Both are stopped because either pull-to-refresh or load-more may
								// have started this request.
								photoRecentListView.stopRefresh();
								photoRecentListView.stopLoadMore();
							}
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								PromptManager.closeProgressDialog();
								try {
									detail_info = GsonUtils.parser(response.result, DetailInfo.class);
								} catch (Exception e) {
									LogUtil.info(e.getMessage());
								}
								if (detail_info != null) {
									// Boolean.parseBoolean is true only for "true", ignoring case,
									// so any other status string counts as failure.
									issucces =Boolean.parseBoolean(detail_info.status);
								}
								if(issucces)
								{
									Result[] result = detail_info.result;
									// A "0" load replaces the list. Example: after a refresh that
									// returns 10 items, resultList holds exactly those 10, while a
									// load-more adds its items to the end.
									if ("0".equals(lastMessageId)) 
									{
										resultList.clear();
									}
									for (int i = 0; i < detail_info.result.length; i++) 
									{
										resultList.add(detail_info.result[i]);
									}
									// 让列表显示结果集 
									if (null == recentAdapter) 
									{
										recentAdapter = new NurseryPhotoRecentAdapter(NurseryPhotoActivity.this, resultList);
										photoRecentListView.setAdapter(recentAdapter);
									}
									recentAdapter.notifyDataSetChanged();
									if ("0".equals(lastMessageId)) 
									{
										// The list jumps to the top only after a fresh load, so
										// load-more keeps the scroll position.
										photoRecentListView.setSelection(0);
									}
								} else 
								{
									// Here error_num is compared as the string "-1", while the
									// album loader reads it as an int.
									if (detail_info != null && "-1".equals(detail_info.error_num)) 
									{
										PromptManager.showToast(NurseryPhotoActivity.this, detail_info.error_msg);
										ExitTool exitTool = new ExitTool();
										exitTool.exit(NurseryPhotoActivity.this);
									}
								}
								// Runs after both success and server-error paths so the list's
								// loading indicators always end.
								photoRecentListView.stopRefresh();
								photoRecentListView.stopLoadMore();
							}
						});
			}
		}.start();
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_img_back:
			Log.e("finish", "onclick finish");
			finish();
			break;
		// Selecting the album tab refetches every time. loadAlbumDatas also sets the same
		// visibility itself.
		case R.id.pj_bj:
			photoListListView.setVisibility(View.VISIBLE); 
			photoRecentListView.setVisibility(View.GONE);
			loadAlbumDatas();
			break;
		case R.id.pj_zj:
			Log.e("zj********","zj************");
			photoRecentListView.setVisibility(View.VISIBLE); 
			photoListListView.setVisibility(View.GONE);
			// Switching back to the recent tab reloads from "0", so any pages loaded earlier are
			// cleared.
			loadZjDatas("0");
			break;
		default:
			break;
		}
	}
}
