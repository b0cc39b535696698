/*
 * Uploads a task's photos to the server one at a time and then sends its text, either as a photo
 * description or, when type is "1", as a note. commitPhotoOneByOne picks the photo at index order,
 * and commitPhoto compresses and posts it on a new thread. Its callbacks call commitPhotoOneByOne
 * again, so each finished upload starts the next step. The order field is the only progress state
 * and advances only after a successful upload. Failures are counted per image and per task in
 * local database services: below the limit the same step is retried, and at the limit the
 * listener's failed is called.
 */
package com.drametro.parent.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.BaseInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.database.entity.SingleImageInfo;
import com.drametro.parent.database.service.PhotoUploadInfoService;
import com.drametro.parent.database.service.SingleImageInfoService;
import com.drametro.parent.utils.BitmapUtilities;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.InputStreamUploadEntity;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.HttpEntity;

public class PhotoUploadCommon {
	private List<SingleImageInfo> singleImageInfoList;
	private Context context;
	/**
	 * Used only by commitDescription.
	 */
	private String albumId;
	/**
	 * Sent as photo_desc on the query string for album uploads and as the content body parameter
	 * for notes.
	 */
	private String albumDescText;
	private String taskId;
	/**
	 * Index of the next photo to send; set to 0 in the constructor and incremented only in
	 * commitPhoto's success path, so a retry re-sends the same photo.
	 */
	private int order;
	/**
	 * Sent as the browse parameter by commitDiaryDescription only.
	 */
	private int browse = 0;
	private PhotoUploadListener listener;
	/**
	 * Only the value "1" selects commitDiaryDescription; any other value, null included, selects
	 * commitDescription.
	 */
	private String type;
	public PhotoUploadCommon(Context context,List<SingleImageInfo> singleImageInfoList,String albumId,String albumDescText,String taskId,PhotoUploadListener listener,int browse,String type){
		order = 0;
		Log.e("new******", "new******");
		this.context = context;
		this.singleImageInfoList = singleImageInfoList;
		this.albumId = albumId;
		this.albumDescText = albumDescText;
		this.taskId = taskId;
		this.listener = listener;
		this.browse = browse;
		this.type = type;
	}
	
	// Uploads the next photo; once all photos are sent, uploads the text.
	public void commitPhotoOneByOne(){
		int count = 0;
		if(singleImageInfoList != null){
			count = singleImageInfoList.size();
		}
		Log.e("count+order", count+","+order);
		// With a null or empty list count is 0 and the test 0 <= -1 fails, so the text is sent
		// straight away; with 3 photos, order 0, 1 and 2 upload photos and order 3 sends the text.
		if(order <= (count-1)){
			SingleImageInfo singleImageInfo = singleImageInfoList.get(order);
			commitPhoto(singleImageInfo.getImagePath(),singleImageInfo.getPosition());
		}else{
			if("1".equals(type)){
				commitDiaryDescription();
			}else{
				commitDescription();
			}
		}
	}
	
	/**
	 * Posts one photo for the task and drives the rest of the chain from its callbacks; position,
	 * together with taskId, identifies the image record in SingleImageInfoService.
	 */
	public void commitPhoto(String filePath,final int position){
		final HttpUtils utils = HttpCommonUtils.getInstance();
		String token = SharedPreferencesUtils.getString(context.getApplicationContext(),"token");
		LoginInfo info = LSBApplication.getInstance().getLoginInfo();
		String userId = "";
		String classId = "";
		// Without login info both user_id and class_id are sent empty.
		if(info != null && info.result != null){
			userId = info.result.user_id;
			classId = SharedPreferencesUtils.getString(context,"DEFAULT_CLASS_ID");
		}
		final String upPhotoUrl = ConstantValue.BaseURL+"up_photo";
		
		// Identifiers go on the query string because the request body carries the raw image bytes.
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", userId);
		params.addQueryStringParameter("class_id", classId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("task_id", taskId);
		
		byte[] bytes = null;
		// The photo is sent as JPEG at quality 80. If decoding or compression yields no bytes
		// (e.g. the picture was deleted), nothing is sent and the task is reported failed.
		Bitmap bitmap = BitmapUtilities.GetUploadImage(filePath);
		if(bitmap != null){
			try {  
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);  
			    bytes = baos.toByteArray();  
			} catch (Exception e1) { 
			} 
		}
		if(bytes != null){
			// The body is the raw JPEG stream with its exact length, not a multipart form.
			HttpEntity photoentity = new InputStreamUploadEntity(  
		            new BufferedInputStream(new ByteArrayInputStream(bytes)),  
		            bytes.length);  
			params.setBodyEntity(photoentity);
			new Thread(){
				public void run(){
					utils.send(HttpRequest.HttpMethod.POST, upPhotoUrl,params,new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseInfo baseInfo = null;
							try {
								baseInfo = GsonUtils.parser(responseInfo.result,BaseInfo.class);
							}
							catch (Exception e) {
								// An unparseable reply reports failure at once, without counting
								// toward the retry limit or changing the image's state.
								e.printStackTrace();
								if(listener != null){
									listener.failed(taskId);
								}
								return;
							}
							Log.e("result", responseInfo.result);
							if("true".equals(baseInfo.getStatus())){
								SingleImageInfoService service = new SingleImageInfoService(context);
								// Records state "2" for this image before moving on.
								service.changeData("2", taskId,position);
								// Advancing order before the recursive call is what moves the
								// chain to the next photo.
								order = order + 1; 
								commitPhotoOneByOne();
							}else{
								SingleImageInfoService service = new SingleImageInfoService(context);
								service.changeFailedTimes(taskId, position);
								// While under the failure limit held by the service, order is
								// unchanged, so commitPhotoOneByOne uploads this same photo again.
								if(!service.hasReachFailedTimes(taskId,position)){
									Log.e("没有达到失败次数", "没有达到失败次数");
									commitPhotoOneByOne();
								}else{
									Log.e("达到失败次数", "达到失败次数");
									// The counter is cleared and state "1" recorded so a later run
									// counts from zero; no further photos and no text are sent in
									// this run.
									service.resetFailedTimes(taskId, position);
									service.changeData("1", taskId,position);
									if(listener != null){
										listener.failed(taskId);
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure follows the same counting and retry rules as a
							// rejected reply.
							SingleImageInfoService service = new SingleImageInfoService(context);
							service.changeFailedTimes(taskId, position);
							if(!service.hasReachFailedTimes(taskId,position)){
								Log.e("没有达到失败次数failed", "没有达到失败次数");
								commitPhotoOneByOne();
							}else{
								Log.e("达到失败次数failed", "达到失败次数");
								service.resetFailedTimes(taskId, position);
								service.changeData("1", taskId,position);
								if(listener != null){
									listener.failed(taskId);
								}
							}
						}
					});
				}
			}.start();
		}else{
			Log.e("commitPhoto", "bytes is null");
			// With no bytes, failure is reported without touching the failure counter or the
			// image's state.
			if(listener != null){
				listener.failed(taskId);
			}
		}
	}
	
	/**
	 * Sends the album text with a GET whose parameters are all on the query string; it runs only
	 * after every photo has been uploaded.
	 */
	public void commitDescription(){
		final HttpUtils utils = new HttpUtils();
		String token = SharedPreferencesUtils.getString(context,"token");
		LoginInfo info = LSBApplication.getInstance().getLoginInfo();
		String userId = "";
		String classId = "";
		if(info != null && info.result != null){
			userId = info.result.user_id;
			classId = SharedPreferencesUtils.getString(context,"DEFAULT_CLASS_ID");
		}
		final String photoDescUrl = ConstantValue.BaseURL+"photo_desc";
		
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", userId);
		params.addQueryStringParameter("album_id", albumId);
		params.addQueryStringParameter("class_id", classId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("photo_desc", albumDescText);
		params.addQueryStringParameter("task_id", taskId);
		Log.e("aaa", albumId+","+classId+","+albumDescText+","+taskId);
		new Thread(){
			public void run(){
				utils.send(HttpRequest.HttpMethod.GET, photoDescUrl,params,new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseInfo baseInfo = null;
						try {
							baseInfo = GsonUtils.parser(responseInfo.result,BaseInfo.class);
						}
						catch (Exception e) {
							e.printStackTrace();
							if(listener != null){
								listener.failed(taskId);
							}
							return;
						}
						Log.e("result", responseInfo.result);
						if("true".equals(baseInfo.getStatus())){
							Log.e("上传文字描述", "上传文字描述");
							// On success every receiver registered for this action is notified
							// before the listener is told.
							Intent intent = new Intent("com.parent.android.USER_ACTION");
							context.sendBroadcast(intent);
							if(listener != null){
								listener.success(taskId);
							}
						}else{
							PhotoUploadInfoService service = new PhotoUploadInfoService(context);
							// Failures here are counted per task, not per image.
							service.changeFailedTimes(taskId);
							if(!service.hasReachFailedTimes(taskId)){
								// order already equals the list size at this point, so this call
								// re-sends only the description, not any photo.
								commitPhotoOneByOne();
							}else{
								service.resetFailedTimes(taskId);
								if(listener != null){
									listener.failed(taskId);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PhotoUploadInfoService service = new PhotoUploadInfoService(context);
						service.changeFailedTimes(taskId);
						if(!service.hasReachFailedTimes(taskId)){
							commitPhotoOneByOne();
						}else{
							service.resetFailedTimes(taskId);
							if(listener != null){
								listener.failed(taskId);
							}
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Posts the note text as a body parameter, with the identifiers and the browse value on the
	 * query string.
	 */
	public void commitDiaryDescription(){
		final HttpUtils utils = new HttpUtils();
		String token = SharedPreferencesUtils.getString(context,"token");
		LoginInfo info = LSBApplication.getInstance().getLoginInfo();
		String userId = "";
		if(info != null && info.result != null){
			userId = info.result.user_id;
		}
		// Unlike the other methods, class_id is read even when no login info is loaded.
		String classId = SharedPreferencesUtils.getString(context,"DEFAULT_CLASS_ID");
		final String sendContentUrl = ConstantValue.BaseURL+"write_note";
		Log.e("sendContentUrl", sendContentUrl);
		
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", userId);
		params.addQueryStringParameter("class_id", classId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("browse", String.valueOf(browse));
		params.addQueryStringParameter("task_id", taskId);
		params.addBodyParameter("content", albumDescText);
		new Thread(){
			public void run(){
				utils.send(HttpRequest.HttpMethod.POST, sendContentUrl,params,new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseInfo baseInfo = null;
						try {
							baseInfo = GsonUtils.parser(responseInfo.result,BaseInfo.class);
						}
						catch (Exception e) {
							e.printStackTrace();
							if(listener != null){
								listener.failed(taskId);
							}
							return;
						}
						Log.e("result", responseInfo.result);
						if("true".equals(baseInfo.getStatus())){
							Intent intent = new Intent("com.parent.android.USER_ACTION");
							context.sendBroadcast(intent);
							if(listener != null){
								listener.success(taskId);
							}
						}else{
							PhotoUploadInfoService service = new PhotoUploadInfoService(context);
							service.changeFailedTimes(taskId);
							if(!service.hasReachFailedTimes(taskId)){
								// Same retry path as commitDescription: commitPhotoOneByOne finds
								// no photo left and, with type "1", calls this method again.
								commitPhotoOneByOne();
							}else{
								service.resetFailedTimes(taskId);
								if(listener != null){
									listener.failed(taskId);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PhotoUploadInfoService service = new PhotoUploadInfoService(context);
						service.changeFailedTimes(taskId);
						if(!service.hasReachFailedTimes(taskId)){
							commitPhotoOneByOne();
						}else{
							service.resetFailedTimes(taskId);
							if(listener != null){
								listener.failed(taskId);
							}
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Each callback carries the taskId, so one listener can tell several uploads apart.
	 */
	public interface PhotoUploadListener{
		public void failed(String taskId);
		public void onStart(String taskId);
		public void success(String taskId);
	}

}
