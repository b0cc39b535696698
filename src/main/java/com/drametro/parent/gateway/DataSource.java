/*
 * Turns backend JSON replies into video-source beans. Each public method appends chosen map values
 * to a base URL, fetches it through the gateway that getBackend creates on first use, then reads
 * the reply's boolean "status" to choose a path. On true it builds data beans from "result"; on
 * false it wraps the errorNo and errorMsg found in "result". JSON errors never escape: a
 * JSONException returns whatever has been built so far.
 */
package com.drametro.parent.gateway;

import android.content.Context;
import android.util.Log;

import com.drametro.parent.bean.VideoSourceListBean;
import com.drametro.parent.bean.VideoSourceUrlBean;
import com.drametro.parent.gateway.backend.DataGatewayInterface;
import com.drametro.parent.gateway.backend.RemoteData;
import com.drametro.parent.utils.Commons;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.LocalVariable;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据获取类，通过后端接口获取数据
 * 
 */
public class DataSource {
	private final Context mcontext;
	/**
	 * Set on first use by getBackend and reused afterwards; the only value ever assigned is a
	 * RemoteData, so every request from this class goes over HTTP.
	 */
	private DataGatewayInterface _backend;
	private LocalVariable lv = null;;
	public DataSource(Context context) {
		this.mcontext = context;
		Commons psl = new Commons(mcontext);
		lv = new LocalVariable(mcontext);
	}

	public DataGatewayInterface getBackend() {
		if (_backend == null) {
			_backend = new RemoteData(mcontext);
		}
		return _backend;
	}
	
	/**
	 * 获取视屏源列表
	 * 
	 * @param map
	 * @return
	 */
	public ArrayList<VideoSourceListBean> getSourceList(Map<?, ?> map) {
		ArrayList<VideoSourceListBean> listData = new ArrayList<VideoSourceListBean>();
		// Map values are appended in this order with no separator between them. A missing key
		// appends the text "null", so callers must supply every key already in the form the URL
		// expects.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(map.get("user_id"));
		stringBuilder.append(map.get("class_id"));
		stringBuilder.append(map.get("module"));
		stringBuilder.append(map.get("refresh_id"));
		stringBuilder.append(map.get("token"));
		/*
		 * "user_id"：用户id，"class_id"：班级id，"module"：视频模块，"refresh_id": unix时间戳
		 * "token":用户登录的token
		 */


		JSONObject jsonObject = getBackend().getData(
				ConstantValue.BaseURL +  "moduleInfoList"
						+ stringBuilder.toString());
		try {
			if (jsonObject != null
					&& jsonObject.length() > 0) {
				/*
				 * mediaId":1,"type":1,"sort":1,"content":"cameraThumbnail"
				 * ,"deviceInfo"
				 */
				if (jsonObject.getBoolean("status")) {
					String str = jsonObject.getString("result");
					JSONArray arr = new JSONArray(str);
					for (int i = 0; i < arr.length(); i++) {
						VideoSourceListBean bean = new VideoSourceListBean();
						JSONObject source = arr.getJSONObject(i);
						// Every key read below is required. A missing or mistyped one throws
						// JSONException, and the catch then returns the list holding only the
						// beans of earlier elements; the failing element and all later ones are
						// dropped.
						int mediaId = source.getInt("mediaId");
						int id = source.getInt("id");
						boolean status = source.getBoolean("status");
						int cameraId = source.getInt("cameraId");
						String content = source.getString("comment");
						int sourceId = source.getInt("sourceId");
						JSONObject deviceInfo = source.getJSONObject("deviceInfo");
						int deviceInfoId = deviceInfo.getInt("id");
						int statusState = deviceInfo.getInt("status_state");
						String loginName = deviceInfo.getString("login_name");
						String loginPassword = deviceInfo.getString("login_password");
						int cameraNum = deviceInfo.getInt("camera_num");
						String deviceId = deviceInfo.getString("device_id");
						String commentInfo = deviceInfo.getString("comment");
						
						bean.setDeviceId(deviceId);
						bean.setComment(content);
						bean.setCameraNum(cameraNum);
						bean.setId(id);
						bean.setLoginName(loginName);
						bean.setLoginPassword(loginPassword);
						bean.setSourceId(sourceId);
						listData.add(bean);
					}

				} else {
					// On failure "result" is parsed as an object holding errorNo and errorMsg. The
					// list then holds exactly this one bean, which callers must tell apart from
					// real data by its error fields.
					String str = jsonObject.getString("result");
					Log.e("abc", str + "--------------请求错误");
					JSONObject resultjson = new JSONObject(str);
					VideoSourceListBean data = new VideoSourceListBean();
					data.setErrorNo(resultjson.getString("errorNo"));
					data.setErrorMsg(resultjson.getString("errorMsg"));
					listData.add(data);
				}
			} else {
				// A null reply or an empty object ends in an empty list. RemoteData returns an
				// empty object after any HTTP or parse failure.
				listData = new ArrayList<VideoSourceListBean>();
			}
			return listData;

		} catch (JSONException e) {

			e.printStackTrace();
			Log.e("abc", e.getMessage() + "-------------catch");
			return listData;
		}
	}

	/**
	 * 获取视屏源列表
	 * @param map
	 * @return
	 */
	public ArrayList<VideoSourceListBean> getSourceListWithSelection(Map<?, ?> map) {
		ArrayList<VideoSourceListBean> listData = new ArrayList<VideoSourceListBean>();
		// "index" must be present and its text must be an integer. Otherwise this line throws
		// NullPointerException or NumberFormatException before any request is sent, and the catch
		// below does not handle either one.
		int index = Integer.parseInt(map.get("index").toString());
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(map.get("uid"));
		stringBuilder.append(map.get("sid"));
		stringBuilder.append(map.get("cid"));
		stringBuilder.append(map.get("hvLogin"));
		JSONObject jsonObject = getBackend().getData(
				ConstantValue.BaseURL + "moduleInfoList"
						+ stringBuilder.toString());
		try {
			if (jsonObject != null && jsonObject.length() > 0) {
				if (jsonObject.getBoolean("status")) {
					String str = jsonObject.getString("result");
					// Here "result" is an object whose "sources" field holds the array, unlike the
					// flat array that getSourceList reads.
					JSONObject jo = new JSONObject(str);
					str = jo.getString("sources");
					JSONArray jsonArray = new JSONArray(str);
					if (jsonArray != null) {
						// 获取JSONArray
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							// 获取JSONOjbect
							VideoSourceListBean data = new VideoSourceListBean();
							JSONObject json_data = new JSONObject(
									jsonArray.getJSONObject(i).toString());
							int status = json_data.getInt("status");
							// Only sources with status 0 are kept, yet index is matched against i,
							// the position in the full array. Example: statuses [1,0,0] with index
							// 2 give two beans, the first with index -1 and the second with index
							// 2; index 0 would mark none of them.
							if (status == 0) {
								// 只有当前位置的视屏源记录选中序号
								if (i == index) {
									data.setIndex(index);
								} else {
									data.setIndex(-1);
								}
								data.setId(json_data.getInt("id"));
								data.setComment(json_data.getString("comment"));
								data.setStatus(json_data.getInt("status"));
								
								listData.add(data);
							}
						}
					}
				} else {
					String str = jsonObject.getString("result");
					JSONObject jo = new JSONObject(str);
					VideoSourceListBean data = new VideoSourceListBean();
					data.setErrorNo(jo.getString("errorNo"));
					data.setErrorMsg(jo.getString("errorMsg"));
					listData.add(data);
				}
			}
			// A null or empty reply has no else branch here and simply returns the empty list.
			return listData;

		} catch (JSONException e) {
			e.printStackTrace();
			return listData;
		}
	}
	
	/**
	 * 获取视屏源播放地址
	 * @param map
	 * @return
	 */
	public VideoSourceUrlBean getSourceUrl(Map<?, ?> map){
		VideoSourceUrlBean bean = new VideoSourceUrlBean();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(map.get("uid"));
        stringBuilder.append(map.get("sid"));
        stringBuilder.append(map.get("cid"));
        stringBuilder.append(map.get("hvLogin"));
        stringBuilder.append(map.get("id"));
        // Five values, including the source "id", are joined onto ChartBaseUrl rather than the
        // BaseURL that the list calls use.
        JSONObject jsonObject =getBackend().getData(ConstantValue.ChartBaseUrl + "school/live/url/" + stringBuilder.toString());
       
        try {
        	 if(jsonObject!=null && jsonObject.length()>0){
                 if(jsonObject.getBoolean("status")){
                	 String str = jsonObject.getString("result");
                	 JSONObject jo = new JSONObject(str);
                	 bean.setUrl(jo.getString("url"));
                	 bean.setVideo_rtmp_url(jo.getString("video_rtmp_url"));
                	 bean.setVideo_rtsp_url(jo.getString("video_rtsp_url"));
                	 bean.setVideo_http_url(jo.getString("video_http_url"));
                	 bean.setVideo_m3u8_url(jo.getString("video_m3u8_url"));
                	 bean.setComment(jo.getString("comment"));
                	 bean.setExpiresIn(jo.getInt("expiresIn"));
                 }else{
                	 String str = jsonObject.getString("result");
                	 JSONObject jo=new JSONObject(str);
                	 bean.setErrorNo(jo.getString("errorNo"));
                     bean.setErrorMsg(jo.getString("errorMsg"));
                 }
             }else{
            	 // A null or empty reply gives a blank bean with neither url nor error fields set,
            	 // so this method never returns null.
            	 bean = new VideoSourceUrlBean();
             }
		} catch (JSONException e) {
			
			// A JSONException leaves the bean partly filled: fields set before the failing key
			// keep their values, and the later ones stay unset.
			e.printStackTrace();
		}
       
        return bean;
	}
}
