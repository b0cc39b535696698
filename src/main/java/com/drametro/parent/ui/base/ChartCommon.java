/*
 * Holds an observable chat message count and fetches the chat list for the logged-in user from the
 * server. getMessage reads the highest timestamp stored locally, posts a request on a new thread,
 * parses the reply into a ChartEntity and hands it to a HandleMessageListener together with this
 * instance. Observers registered on this object learn of each count set through
 * setChartMessageCount.
 */
package com.drametro.parent.ui.base;

import android.content.Context;
import android.util.Log;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.ChartEntity;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.database.service.MessageInfoService;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Observable;

public class ChartCommon extends Observable {
	/**
	 * Public, so assigning the field directly skips observer notification; setChartMessageCount is
	 * the path that notifies.
	 */
	public int chartMessageCount;

	public int getChartMessageCount() {
		return chartMessageCount;
	}

	public void setChartMessageCount(int chartMessageCount) {
		this.chartMessageCount = chartMessageCount;
		// Observable only notifies after setChanged, so without this call notifyObservers would do
		// nothing; observers receive the new count as the argument.
		setChanged();
		notifyObservers(chartMessageCount);
	}
	
	public void getMessage(final Context context,final HandleMessageListener listener){
		try {
			MessageInfoService service = new MessageInfoService(context);
			// The highest timestamp already stored locally is sent as the timestamp parameter of
			// the request.
			long timestamp = service.getMaxTimestamp();
			final HttpUtils utils = new HttpUtils();
			String token = SharedPreferencesUtils.getString(context.getApplicationContext(),"token");
			LoginInfo info = LSBApplication.getInstance().getLoginInfo();
			// Stays empty when no login info is loaded, so the URL then has an empty user segment.
			String userId = "";
			if (info != null && info.result != null) {
				userId = info.result.user_id;
			}
			Log.e("userId", ""+userId);
			// For example, user 42 with timestamp 0 gives
			// ".../chat/list/42/?token=...&timestamp=0".
			final String chartUrl = ConstantValue.ChartBaseUrl+"chat/list/"+userId+"/?token="+token+"&timestamp="+timestamp;
			new Thread(){
				public void run(){
					utils.send(HttpRequest.HttpMethod.POST, chartUrl,new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ChartEntity chartInfo = null;
							try {
								chartInfo = GsonUtils.parser(responseInfo.result,ChartEntity.class);
							} catch (Exception e) {
								e.printStackTrace();
								if(listener != null){
									listener.onMessageFailed();
								}
								return;
							}
							// Any status other than the string "true" shows the server's error
							// message as a toast and reports failure.
							if("true".equals(chartInfo.getStatus())){
								if(listener != null){
									listener.onMessageSuccess(chartInfo,ChartCommon.this);
								}
							}else{
								PromptManager.showToast(context, chartInfo.getError_msg());
								if(listener != null){
									listener.onMessageFailed();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if(listener != null){
								listener.onMessageFailed();
							}
						}
					});
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public interface HandleMessageListener{
		public void onMessageSuccess(ChartEntity chartInfo,ChartCommon common);
		public void onMessageFailed();
	}
}
