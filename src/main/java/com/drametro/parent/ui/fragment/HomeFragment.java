/*
 * Shows the home feed as a pull-to-refresh list, under the user's photo and name, an unread-chat
 * badge and a notice bar. loadDatas fetches a page from the "home" endpoint on a background
 * thread. Refresh id "0" replaces resultList, while any other id appends the page that follows the
 * item with that content_queue_id. The fragment observes the shared MessageService.chartCommon and
 * recounts unread chats into a BadgeView, and a receiver registered between onResume and onPause
 * reloads the first page. refreshSingleMessage and deleteSingleMessage edit resultList in place
 * and notify the adapter built over it.
 */
package com.drametro.parent.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.libs.widget.MMListView;
import com.drametro.parent.adapter.HomeAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.DetailInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.NurseryBean;
import com.drametro.parent.bean.Result;
import com.drametro.parent.database.service.MessageInfoService;
import com.drametro.parent.ui.activity.ChatItemActivity;
import com.drametro.parent.ui.activity.HomeDetailActivity;
import com.drametro.parent.ui.activity.MessageService;
import com.drametro.parent.ui.activity.ModuleInfoListActivity;
import com.drametro.parent.ui.activity.NurseryListActivity;
import com.drametro.parent.ui.activity.ShowUserInfoActivity;
import com.drametro.parent.ui.activity.TaskListActivity;
import com.drametro.parent.ui.base.ChartCommon;
import com.drametro.parent.ui.base.TPBaseFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 首页的Fragment
 */
public class HomeFragment extends TPBaseFragment implements Observer {

	// 通过自定义接口实现
	interface OnHomeItemClickListener {
		// ListView的ItemClick事件
		void itemClick(AdapterView parent, int position);
	}

	OnHomeItemClickListener onitemClick;

	@ViewInject(R.id.home_user_msg_icon)
	private LinearLayout user_msg;
	@ViewInject(R.id.home_user_name)
	private TextView user_name;
	@ViewInject(R.id.home_user_headPhoto)
	private ImageView headPhoto;
	@ViewInject(R.id.re_notify)
	private RelativeLayout re_notify;
	@ViewInject(R.id.home_user_notify)
	private TextView user_notify;
	@ViewInject(R.id.noticeTitle)
	private TextView noticeTitle;

	// 首页呈现的是一个ListView,可以上下拉
	@ViewInject(R.id.home_list)
	public static MMListView listView;
	/**
	 * Built on the first successful non-empty load and then reused. It wraps resultList itself, so
	 * list edits appear after notifyDataSetChanged.
	 */
	private HomeAdapter adapter;
	// 接收刷新首页广播的接收者
	ImageUploadBrodCast brodCast = new ImageUploadBrodCast();

	/**
	 * Login info read in init and read again in loadDatas while still null.
	 */
	LoginInfo info = null;
	/**
	 * Created once by initChatCount and anchored to user_msg.
	 */
	private BadgeView chatCount;
	/**
	 * Static, so it outlives this fragment instance. Tapping the type "3" notice sets it, and
	 * later type "3" calls then keep the notice hidden.
	 */
	public static boolean hasShownFailedTitle = false;
	int index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_fragment, container,
				false);
		// Fills the @ViewInject fields and binds the @OnClick methods. It must run before any view
		// field is used.
		ViewUtils.inject(this, view);
		if (MessageService.chartCommon == null) {
			MessageService.chartCommon = new ChartCommon();
		}
		// Every earlier observer is dropped before this one is added, so only the newest
		// HomeFragment receives chat counts.
		if (MessageService.chartCommon.countObservers() != 0) {
			MessageService.chartCommon.deleteObservers();
		}
		MessageService.chartCommon.addObserver(this);
		return view;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void init() {
		super.init();
		info = ((LSBApplication) getActivity().getApplication())
				.getLoginInfo();
		if (info != null) {
			// The same raw-resource bitmap serves as both the loading placeholder and the failure
			// image.
			BitmapUtils util = new BitmapUtils(getActivity());
			Bitmap bitmap = BitmapFactory.decodeStream(getResources()
					.openRawResource(R.drawable.home_item_pic_bg));
			util.configDefaultLoadingImage(bitmap);
			util.configDefaultLoadFailedImage(bitmap);

			// Exceptions from display are swallowed, so init still sets the name and wires the
			// list.
			try {
				util.display(headPhoto, info.result.photo_url);
			} catch (Exception e) {

			}
			user_name.setText(info.result.user_name);
		}
		initChatCount();
		// "0" as refresh id asks for the first page and clears resultList on success.
		loadDatas("0");// 进来先从网络上面取数据
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		// ColorDrawable(0) is fully transparent, so pressed rows get no highlight.
		listView.setSelector(new ColorDrawable(0));
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// flings.
		listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 opens nothing. Any other row passes its Result as a serializable
				// extra, with comeFrom "1".
				if (position != 0) {
					Intent intent = new Intent(getActivity(),HomeDetailActivity.class);
					Result result = (Result) parent.getItemAtPosition(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("result", result);
					intent.putExtra("comeFrom","1");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1, -1);
				}
			}
		});

		// Turns on the load-more footer that calls onLoadMore.
		listView.setPullLoadEnable(true);
		
		listView.setListViewListener(new MMListView.ICWListViewListener() {

			@Override
			public void onRefresh() {
				PromptManager.closeProgressDialog();
				loadDatas("0");
			}

			@Override
			public void onLoadMore() {
				PromptManager.closeProgressDialog();
				// Uses the last parsed page, not resultList. If that page held ids ending "57",
				// the request becomes loadDatas("57"). After an empty page nothing is requested.
				if (detail_info != null && detail_info.result.length > 0) {
					String lastMsgId = detail_info.result[detail_info.result.length -1].getContent_queue_id();
					loadDatas(lastMsgId);
				}
			}
		});
	}

	/**
	 * The most recent parsed response, overwritten on each successful call and read by onLoadMore.
	 */
	DetailInfo detail_info;

	/**
	 * 更新单条内容的赞、分享、评论数
	 * 
	 * @param content_id
	 *            内容id
	 * @param zanNum
	 *            赞数
	 * @param shareNum
	 *            分享数
	 * @param commitNum
	 *            评论数
	 */
	public void refreshSingleMessage(String content_id, int zanNum,
			int shareNum, int commitNum) {
		// Only the first item whose content_queue_id matches is updated, with counts stored as
		// strings: zanNum 3 becomes "3". A null content_id matches nothing.
		if (resultList != null) {
			for (int i = 0; i < resultList.size(); i++) {
				if (content_id != null
						&& content_id.equals(resultList.get(i)
								.getContent_queue_id())) {
					resultList.get(i).setZan_num(String.valueOf(zanNum));
					resultList.get(i).setShare_num(String.valueOf(shareNum));
					resultList.get(i).setComments_num(String.valueOf(commitNum));
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Removes the first match only. The break stops the loop right after remove shifts the later
	 * indices.
	 */
	public void deleteSingleMessage(String content_id) {
		if (resultList != null) {
			for (int i = 0; i < resultList.size(); i++) {
				if(content_id!=null && content_id.equals(resultList.get(i).getContent_queue_id())){
					resultList.remove(i);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
			
		}
		
		
	}
	
    /** 刷新title */  
	public void refreshData(boolean isVisible, final String type) {
		// Before the views are injected, noticeTitle is null and the call does nothing.
		if (noticeTitle != null) {
			String networkUnusable = "当前网络不可用，请检查你的网络设置";
			String uploadFailed = "有内容发送失败，已存入任务列表。";
			String uploading = "照片正在上传...";
			String sendSuccess = "发送成功";
			// A visible request shows the bar, unless it is the failure notice ("3") and the user
			// already tapped it once.
			if (isVisible) {
				if("3".equals(type) && hasShownFailedTitle){
					
					noticeTitle.setVisibility(View.GONE);
				}else{
					noticeTitle.setVisibility(View.VISIBLE);
				}
				
			} else {
				noticeTitle.setVisibility(View.GONE);
			}
			// Type "1" means no network, "2" uploading, "3" upload failed and "4" sent. Any other
			// type keeps the previous text.
			if ("1".equals(type)) {
				noticeTitle.setText(networkUnusable);
			} else if ("2".equals(type)) {
				noticeTitle.setText(uploading);
			} else if ("3".equals(type)) {
				noticeTitle.setText(uploadFailed);
			} else if ("4".equals(type)) {
				noticeTitle.setText(sendSuccess);
			}
			
			// Each call replaces the listener. Only the "2" and "3" notices open the task list,
			// and "3" also sets hasShownFailedTitle.
			noticeTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if ("2".equals(type) || "3".equals(type)) {
						if("3".equals(type)){
							hasShownFailedTitle = true;
						}
						Intent i = new Intent(getActivity(),TaskListActivity.class);
						i.putExtra("GO_BACK", Activity.RESULT_OK);
						startActivity(i);
					}
					
				}
			});
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so the receiver is live only while the fragment
		// is resumed.
		getActivity().registerReceiver(brodCast,
				new IntentFilter("com.parent.android.USER_ACTION"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared ChartCommon outlives this fragment; it stops telling it the chat count.
		MessageService.chartCommon.deleteObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(brodCast);
	}

	@OnClick(R.id.home_user_headPhoto)
	public void headPhotoClick(View view) {
		// Does nothing until login info is loaded.
		if (info != null) {
			Intent intent = new Intent(getActivity(), ShowUserInfoActivity.class);
			intent.putExtra("user_id", info.result.user_id);
			intent.putExtra("GO_BACK", Activity.RESULT_OK);
			startActivity(intent);
		}
	}

	@OnClick(R.id.home_user_msg_icon)
	public void msgIconClick(View view) {
		// The badge is hidden at once. The default headmaster's messages are then marked read, and
		// a failure there is only printed, so the chat screen still opens.
		if (chatCount != null) {
			chatCount.hide();
		}
		try {
			String headMasterId = SharedPreferencesUtils.getString(getActivity(), "DEFAULT_HEADMASTER_ID");
			MessageInfoService infoService = new MessageInfoService(
					getActivity());
			infoService.updateStatusToHasRead(headMasterId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(getActivity(), ChatItemActivity.class);
		intent.putExtra("GO_BACK", Activity.RESULT_OK);
		startActivity(intent, -1);
	}

	@OnClick(R.id.home_user_notify)
	public void notifyClick(View view) {
		Intent intent = new Intent(getActivity(), ModuleInfoListActivity.class);
		intent.putExtra("GO_BACK", Activity.RESULT_OK);
		startActivity(intent,-1);
	}

	/**
	 * The adapter's backing list. It is cleared and refilled but never replaced, so the adapter
	 * keeps the same reference.
	 */
	List<Result> resultList = new ArrayList<Result>();

	/**
	 * 从网络获取首页数据
	 */
	public void loadDatas(final String lastMessageId) {
		
		System.out.println("loadDatas-----------------------------homeFragment"+LSBApplication.isReash);
		// While LSBApplication.isReash is false, no request is made and no dialog is shown.
		if(LSBApplication.isReash){
			//访问网络更新数据
			PromptManager.showProgressDialog(getActivity(), getResources()
					.getString(R.string.loading_info));
			final HttpUtils httpUtils = new HttpUtils();
			// Cache expiry 0 makes every GET go to the network.
			httpUtils.configDefaultHttpCacheExpiry(0);
			Map<String, String> params = new HashMap<String, String>();
			if (info == null) {
				info = ((LSBApplication) getActivity().getApplication()).getLoginInfo();
			}
			// The ids are copied into LSBApplication statics. Without login info, the values
			// stored earlier are sent.
			if (info != null && info.result != null) {
				String uerid = info.result.user_id;
				String schoolid = info.result.school_info.school_id;
				LSBApplication.user_id_info = uerid;
				LSBApplication.school_id_info = schoolid;
			}

			params.put("user_id", LSBApplication.user_id_info);
			// 从默认班级id中获取
			String classId = SharedPreferencesUtils.getString(getActivity(), "DEFAULT_CLASS_ID");
			params.put("class_id", classId);
			params.put("school_id", LSBApplication.school_id_info);
			// "0" for the first page, otherwise the content_queue_id of the last item already
			// shown.
			params.put("refresh_id", lastMessageId);
			
			
			final String url = CommonUtils.getUrl("home?", params, MyHeader.getHeader(getActivity()));
			LogUtil.info(HomeFragment.class, url);
			new Thread() {
				public void run() {
					httpUtils.send(HttpRequest.HttpMethod.GET, url,
							new RequestCallBack<String>() {
								// Starts false, so a response that did not parse is never treated
								// as success.
								boolean issucces;

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									PromptManager.closeProgressDialog();
									// Both indicators are stopped whichever kind of request this
									// was.
									listView.stopRefresh();
									listView.stopLoadMore();
									Log.e("onSuccess",responseInfo.result + "---------------------onSuccess");
									try {
										detail_info = GsonUtils.parser(responseInfo.result, DetailInfo.class);
									} catch (Exception e) {
										e.printStackTrace();
										LogUtil.info(e.getMessage());
									}
									if (detail_info != null) {
										// Boolean.parseBoolean accepts only "true", ignoring case.
										// Any other status takes the error branch.
										issucces = Boolean.parseBoolean(detail_info.status);
									}
									if (!issucces) {
										// A missing response ends the callback without a message.
										if (detail_info == null) {
											return;
										}
										Log.e("abc","detail_info.error_msg = "+ detail_info.error_msg);
										// Error number -1 toasts the server's message and then
										// exits through ExitTool. Other errors show nothing.
										if (Integer.parseInt(detail_info.error_num) == -1) {
											PromptManager.showToast(getActivity(),detail_info.error_msg);
											new ExitTool().exit(getActivity());
										}
									} else {
										//返回的动态队列有记录时
										if (detail_info.result.length > 0) {
											//刷新,不是加载更多的时候，需要清除 list
											if("0".equals(lastMessageId)){
												// A refresh clears the list first. A load-more with
												// "57" keeps the old items and appends the new page.
												resultList.clear();
											}
											// 往当前的resultList里面添加内容
											for (int i = 0; i < detail_info.result.length; i++)
												resultList.add(detail_info.result[i]);
											// The first non-empty page creates the adapter and
											// attaches it to the list.
											if (adapter == null) {
												adapter = new HomeAdapter(getActivity(),resultList);
												listView.setAdapter(adapter);
											}
		
											adapter.notifyDataSetChanged();
		
											PromptManager.closeProgressDialog();
											// Only a refresh jumps back to the top. Load-more
											// keeps the scroll position.
											if("0".equals(lastMessageId)){
												listView.setSelection(0);
											}
										}

									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// A failed request only stops the dialog and indicators. The
									// list keeps its current items.
									PromptManager.closeProgressDialog();
									listView.stopRefresh();
									listView.stopLoadMore();
	
								}
							});
				};
			}.start();
		}

		
	}

	/**
	 * 观察者
	 */
	@Override
	public void update(Observable observable, Object data) {
		// data must be an Integer. It is only logged, because initChatCount re-reads the count
		// from the database.
		int chatMessageCount = (Integer) data;
		Log.e("chatCount", "chatCount:" + chatMessageCount);
		initChatCount();
	}

	/**
	 * Counts unread messages in the database for the default headmaster id, shows the badge with
	 * that number when it is non-zero, and hides it at zero.
	 */
	public void initChatCount() {
		MessageInfoService infoService = new MessageInfoService(getActivity());
		String headMasterId = SharedPreferencesUtils.getString(getActivity(), "DEFAULT_HEADMASTER_ID");
		long chatMessageCount = infoService.getUnReadableMessage(headMasterId);
		if (chatCount == null) {
			Log.e("abc", "initChatCount-------------" + getActivity());
			chatCount = new BadgeView(getActivity(), user_msg);
			chatCount.setTextColor(Color.WHITE);
			chatCount.setTextSize(10);
			chatCount.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			chatCount.setBadgeMargin(12, 20);
		}

		if (chatMessageCount != 0) {
			chatCount.setText(chatMessageCount + "");
			
			chatCount.show();
		} else {
			chatCount.hide();
		}

	}

	/**
	 * 广播接收者，接收到广播后去刷新首页的那些动态
	 */
	public class ImageUploadBrodCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action reloads the first page.
			PromptManager.closeProgressDialog();
			loadDatas("0");
		}
	}


	@OnClick(R.id.re_notify)
	public void notifyOnclick(View view) {
		// The notice bar is hidden before the notices list opens.
		re_notify.setVisibility(View.GONE);
		Intent intent = new Intent(getActivity(), NurseryListActivity.class);
		// the notices module, as the kindergarten tab hands it to the list
		NurseryBean nursery = new NurseryBean();
		nursery.setModule_id("2,14");
		nursery.setModule_name("通知");
		intent.putExtra("nursery", nursery);
		startActivity(intent,-1);
	}

	/**
	 * Adds nothing to the base class.
	 */
	@Override
	public void loadData() {
		super.loadData();
	}
}
