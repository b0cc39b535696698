/*
 * Runs in the background and keeps one long-poll POST open to ConstantValue.CommonBaseUrl plus the
 * device token. Each answer is parsed as a ConnectionStatusEntity, and when it reports new data it
 * does one of three things: pulls chat messages through the static chartCommon, flags
 * kinderGartenService, or asks unReadMessageService to refresh. The poll is then reopened. Fetched
 * chat messages arrive in handlerMessageListener, which stores them via infoService, shows and
 * marks read those from the contact of an open ChatItemActivity, and collects type "110" entries
 * in lsbApplication.dataList. The three static collaborators are assigned elsewhere and every use
 * is null-guarded, and stopped ends the reconnect loop once onDestroy runs.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.ChartEntity;
import com.drametro.parent.bean.ChatMsgEntity;
import com.drametro.parent.bean.ConnectionStatusEntity;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.database.entity.MessageInfo;
import com.drametro.parent.database.service.MessageInfoService;
import com.drametro.parent.ui.base.ChartCommon;
import com.drametro.parent.ui.fragment.ChatItemAcitivityFragment;
import com.drametro.parent.ui.service.KinderGartenService;
import com.drametro.parent.ui.service.UnReadMessageService;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息监听服务
 */
public class MessageService extends Service {
	/**
	 * A batch of exactly this many messages is taken to mean more are waiting, so onMessageSuccess
	 * asks for another: a batch of 500 triggers a further fetch, while 499 does not.
	 */
	private final int MAX_COUNT = 500;
	private Context context;
	private MessageInfoService infoService;
	private LSBApplication lsbApplication;
	public static ChartCommon chartCommon;
	public static UnReadMessageService unReadMessageService;
	public static KinderGartenService kinderGartenService;
	private final long delayTime = 1000;

	/**
	 * 1000*60*60*24 = 86,400,000 ms, a 24-hour timeout given to HttpUtils so a long-held poll is
	 * not cut off early.
	 */
	private static final int CONNECTION_TIMEOUT = 1000 * 60 * 60 * 24;
	// set once the service is stopped: the long connection is not built again
	private volatile boolean stopped;

	@Override
	public IBinder onBind(Intent intent) {
		// Clients get no binder, so all of the work begins in onCreate.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("service", "service onCreate");
		context = getApplicationContext();
		lsbApplication = new LSBApplication();
		try {
			infoService = new MessageInfoService(context);
			// If chartCommon is already set, messages waiting on the server are fetched once
			// before the poll loop starts. An exception here is reported to MobclickAgent and also
			// skips buildConnection.
			if (chartCommon != null) {
				chartCommon.getMessage(context, handlerMessageListener);
			}
			buildConnection();
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e.getLocalizedMessage());
		}
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so that any pending timer sees it in buildConnection and
		// makes no new request; a request already in flight still completes.
		stopped = true;
		super.onDestroy();
	}

	/**
	 * 存储到数据库中
	 */
	public ChartCommon.HandleMessageListener handlerMessageListener = new ChartCommon.HandleMessageListener() {

		// Called by ChartCommon with a fetched batch. Every exception, such as one from a bad
		// createTime or a null createUserId, is caught at the end, so a failure stops processing
		// of the remaining entries.
		@Override
		public void onMessageSuccess(ChartEntity ce, ChartCommon chartCommon) {
			try {
				if (ce != null && ce.result != null) {
					ChartEntity.ChartInfo[] cis = ce.result;
					if (cis != null && cis.length > 0) {
						// 存储
						infoService.insertMessage(convertData(cis));
						// 总条数
						chartCommon.setChartMessageCount(ce.result.length);
						// Looked up once per batch; messages are pushed to the fragment's static
						// list only when this is a ChatItemActivity.
						Activity activity = LSBApplication.getInstance().getCurrentActivity();
						for (int i = 0; i < cis.length; i++) {
							// Only entries sent by the contact open in ChatItemAcitivityFragment
							// are appended to its list, scrolled to, and marked read, right after
							// insertMessage stored them with status 0.
							if (cis[i].createUserId.equals(ChatItemAcitivityFragment.contactId) && (activity instanceof ChatItemActivity)) {
								ChatItemAcitivityFragment.mDataArrays.add(convertChartEntityToMsg(cis[i]));
								// The adapter may not exist yet; the entry is still added to
								// mDataArrays and still marked read.
								if (ChatItemAcitivityFragment.madapter != null) {
									ChatItemAcitivityFragment.madapter.notifyDataSetChanged();
									ChatItemAcitivityFragment.listView.setSelection(ChatItemAcitivityFragment.mDataArrays.size() - 1);
								}
								infoService.updateSingleRecordStatusToHasRead(cis[i].id);// 改变当前消息的状态
							}
							// 类型为"110"的消息加入dataList
							if (cis[i].type != null && cis[i].type.equals("110")) {
								MessageInfo msg = new MessageInfo();
								msg.setContent(cis[i].content);
								msg.setMessageId(cis[i].id);
								msg.setCreateUserId(cis[i].createUserId);
								msg.setToUserId(cis[i].toUserId);
								msg.setDownLoad(cis[i].isDownLoad);
								lsbApplication.dataList.add(msg);
								System.out.println("加入到dataList中--------------" + lsbApplication.dataList.size());
							}
						}

					}
					// 如果正好返回数据有500条，说明还有更多数据没有下载
					if (cis.length == MAX_COUNT) {
						// Re-requests with the same listener, so batches chain until one comes
						// back shorter than MAX_COUNT; an empty batch also ends the chain.
						chartCommon.getMessage(context, handlerMessageListener);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Builds a row for the open chat screen, using that screen's headUrl and contactName.
		// isCome is true when the sender is the screen's contact, which always holds for the call
		// in onMessageSuccess. createTime is in seconds, so "1500000000" becomes 1500000000000 ms
		// before formatting.
		public ChatMsgEntity convertChartEntityToMsg(ChartEntity.ChartInfo info) {
			ChatMsgEntity msg = new ChatMsgEntity();
			boolean isCome = info.createUserId.equals(ChatItemAcitivityFragment.contactId);
			msg.setComMeg(isCome);
			msg.setDate(CommonUtils.getSpecialDate(Long.parseLong(info.createTime) * 1000));
			msg.setHeadPath(ChatItemAcitivityFragment.headUrl);
			msg.setMsgType(isCome);
			msg.setName(ChatItemAcitivityFragment.contactName);
			msg.setText(info.content);
			msg.setType(info.type);
			return msg;
		}

		@Override
		public void onMessageFailed() {
			// A failed fetch is only logged and not retried here; a later poll answer of type
			// chatmsg triggers the next fetch.
			Log.e("service", "service onMessageFailed");
		}
	};

	/**
	 * 转换格式
	 */
	public List<MessageInfo> convertData(ChartEntity.ChartInfo[] array) {
		// Maps each ChartInfo to a MessageInfo with status 0, which
		// updateSingleRecordStatusToHasRead later changes for shown messages, and stamps it with
		// the logged-in user id, or "" without login info. Integer.parseInt throws for a
		// createTime that is not a number or exceeds 2147483647, which aborts the whole list so
		// nothing from the batch is inserted.
		List<MessageInfo> messageList = new ArrayList<MessageInfo>();
		for (int i = 0; i < array.length; i++) {
			MessageInfo message = new MessageInfo();
			message.setContent(array[i].content);
			message.setCreateTime(Integer.parseInt(array[i].createTime));
			message.setCreateUserId(array[i].createUserId);
			message.setToUserId(array[i].toUserId);
			message.setMessageId(array[i].id);
			message.setDownLoad(array[i].isDownLoad);
			message.setStatus(0);
			message.setType(array[i].type);
			String userId = "";
			LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
			if (loginInfo != null) {
				if (loginInfo.result != null) {
					userId = loginInfo.result.user_id;
				}
			}
			message.setUserId(userId);
			messageList.add(message);
		}
		return messageList;
	}

	// 建立长连接
	public void buildConnection() {
		final HttpUtils utils = new HttpUtils(CONNECTION_TIMEOUT);
		String token = CommonUtils.getdeviceToken(context);
		// Without a device token there is no URL to poll, so the loop ends here with no retry. The
		// same return stops reconnects after onDestroy.
		if (stopped || token == null || "".equals(token)) {
			return;
		}
		final String chartUrl = ConstantValue.CommonBaseUrl + token;
		Log.e("longconnUrl", "" + chartUrl);
		// The request is sent from a fresh thread, and each callback schedules the next
		// buildConnection, so polls follow one another rather than overlap.
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.POST, chartUrl, new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("onSuccess", responseInfo.result + "------------MessageService");
						ConnectionStatusEntity online = null;
						try {
							// A body that cannot be parsed is treated like a network failure and
							// retried after delayTime, 1000 ms.
							online = GsonUtils.parser(responseInfo.result, ConnectionStatusEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
							final Timer timer = new Timer();
							// 一秒后重新建立连接
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									timer.cancel(); // its thread ends with this one task
									buildConnection();
								}
							}, delayTime);
							return;
						}
						// Both flags must be the string "true"; only then is result.type read to
						// choose which collaborator is notified, and an unknown type is ignored.
						if ("true".equals(online.status) && "true".equals(online.newData)) {
							if ("chatmsg".equals(online.result.type)) {
								// 获取聊天信息
								if (chartCommon != null) {
									chartCommon.getMessage(context, handlerMessageListener);
								}
							} else if ("youeryuan".equals(online.result.type)) {
								if (kinderGartenService != null) {
									kinderGartenService.setHasMessage(true);
								}
							} else if ("message".equals(online.result.type)) {
								if (unReadMessageService != null) {
									unReadMessageService.getUnReadMessage();
								}
							}
						} else {
							// Any other answer is read as raw JSON. An error_num of -1 shows
							// error_msg and exits through ExitTool, while other values, or a body
							// without error_num, are ignored. The poll still continues below.
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								int status = obj.getInt("error_num");
								if (status == -1) {
									PromptManager.showToast(context, obj.getString("error_msg"));
									new ExitTool().exit(context);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// 继续访问长连接
						final Timer timer = new Timer();
						// Reconnects after 1 ms on every parsed answer, whatever its status, so
						// the next long poll starts almost at once.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								timer.cancel(); // its thread ends with this one task
								buildConnection();
							}
						}, 1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("onlineResult", "onFailure");
						// 一秒后重新建立连接
						final Timer timer = new Timer();
						// Network errors wait delayTime before retrying, so an unreachable server
						// is tried about once a second rather than in a tight loop.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								timer.cancel(); // its thread ends with this one task
								buildConnection();
							}
						}, delayTime);
					}
				});
			};
		}.start();
	}

}
