/*
 * Turns a JSON timeline response into one flat list of Result rows. Each date entry yields a
 * header row with module_id -1, holding the date and a summary text, followed by one row per item
 * in its infolist. Items are read field by field according to module_id and counted per module,
 * and the counts build the header's summary. A false status gives an empty list. A JSONException
 * returns the rows already added.
 */
package com.drametro.parent.utils;

import com.drametro.parent.bean.BabyUpLoadImageBean;
import com.drametro.parent.bean.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyUtil {

	/**
	 * This is static and only set for module 11. Rows of other modules therefore carry the most
	 * recent album name seen, even one from an earlier date or an earlier call.
	 */
	static String album_name="";
	static StringBuffer mbuffer= new StringBuffer();

	public static List<Result> fromBabyJson(String info) {

		List<Result> list = new ArrayList<Result>();

		try {

			JSONObject job = new JSONObject(info);
			// optBoolean gives false when status is missing or not a boolean, so the result is
			// then an empty list.
			boolean status = job.optBoolean("status");
			if (status) {
				JSONArray array = job.getJSONArray("result");

				for (int i = 0; i < array.length(); i++) {

					List<BabyUpLoadImageBean> imagelists=new ArrayList<BabyUpLoadImageBean>();
					
					JSONObject oj = array.getJSONObject(i);
					String date = oj.getString("date");
					
					Result dBean=new Result();
					dBean.setModule_id(-1);
					dBean.setDate(date);
					
					// After the loop this holds the last date in the array.
					ConstantValue.date=date;
					
					List<Result> listinfo=new ArrayList<Result>();
					
					JSONArray infoArray = oj.getJSONArray("infolist");
					

					int photocounts=0;
					int notecounts=0;
					int homeworkcounts=0;
					int birthdaycounts=0;
					int czcounts=0;
					
					for (int j = 0; j < infoArray.length(); j++) {

						JSONObject infooj = infoArray.getJSONObject(j);
					

						// getInt throws when module_id is missing, which ends parsing with the
						// partial list.
						int module_id = infooj.getInt("module_id");// 用于类型判断
						// 存放获取的数据的变量
						String module_name = "";
						String message_id = "";
						String content_id = "";
						String album_id = "";
						int photo_count = 0;
						String photo_url[] = null;
						String send_title = "";
						String send_content = "";
						String url = "";
						switch (module_id) {

						case 11:
							album_id = infooj.getString("album_id");
							album_name = infooj.getString("album_name");
							content_id = infooj.getString("content_id");
							message_id = infooj.getString("message_id");
							
							BabyUpLoadImageBean imageBean=new BabyUpLoadImageBean();
							
							module_name = infooj.getString("module_name");
							// The summary uses this server-supplied count, not the length of the
							// photo_url array.
							photo_count = infooj.getInt("photo_count");
							
							
							imageBean.setName(album_name);
							imageBean.setNum(photo_count+"");
							imagelists.add(imageBean);
							
							
							
							JSONArray photoarray = infooj.getJSONArray("photo_url");
							photo_url = new String[photoarray.length()];
							for (int k = 0; k < photoarray.length(); k++) {

								photo_url[k] = photoarray.getString(k);

							}
							photocounts=photocounts+photo_count;
							break;
						case 9:
							module_name = infooj.getString("module_name");
							message_id = infooj.getString("message_id");
							content_id = infooj.getString("content_id");
							send_title = infooj.getString("send_title");
							send_content = infooj.getString("send_content");
							url = infooj.getString("url");
							notecounts++;
							break;
						case 97:

							module_name =  infooj.getString("module_name");
							message_id =  infooj.getString("message_id");
							content_id =  infooj.getString("content_id");
							send_content =  infooj.getString("send_content");
							birthdaycounts++;
							break;	
						case 6:
							module_name =  infooj.getString("module_name");
							message_id =  infooj.getString("message_id");
							content_id =  infooj.getString("content_id");
							send_title =  infooj.getString("send_title");
							send_content =  infooj.getString("send_content");
							homeworkcounts++;
							break;

							
						case 16:
							module_name =  infooj.getString("module_name");
							message_id =  infooj.getString("message_id");
							content_id =  infooj.getString("content_id");
							send_title =  infooj.getString("send_title");
							send_content =  infooj.getString("send_content");
							czcounts++;
							break;
						
						// Unknown modules are still added as rows, with empty strings, a null
						// photo_url and a count of 0. created_at is required for every item.
						default:
							break;
						}
						String created_at = infooj.getString("created_at");
						
						
						Result infoBean=new Result();
						
						infoBean.setModule_id(module_id);
						infoBean.setModule_name(module_name);
						infoBean.setMessage_id(message_id);
						infoBean.setContent_id(content_id);
						infoBean.setAlbum_id(album_id);
						infoBean.setAlnum_name(album_name);
						infoBean.setPhoto_count(photo_count);
						infoBean.setPhoto_url(photo_url);
						infoBean.setSend_title(send_title);
						infoBean.setSend_content(send_content);
						infoBean.setUrl(url);
						
						infoBean.setSend_time(created_at);
						
						listinfo.add(infoBean);
						
					}
					
					String datecount="";
					
					StringBuffer buffer=new StringBuffer();
					// Each album upload gets its own line, joined with "\r\n", while later parts
					// are joined with "\n". For example, albums of 3 and 5 photos plus two
					// module-9 items give three lines: two upload lines, then "写了2篇日记。".
					if(imagelists.size()>0){
					
						for(int m=0;m<imagelists.size();m++){
							
							String name=imagelists.get(m).getName();
							
							if(m==imagelists.size()-1){
								
								buffer.append("上传了"+imagelists.get(m).getNum()+"张照片到《"+imagelists.get(m).getName()+"》");
							}else{
								buffer.append("上传了"+imagelists.get(m).getNum()+"张照片到《"+imagelists.get(m).getName()+"》"+"\r\n");
							}
							
							
						}
						datecount=buffer.toString();
					}
					
					// The summary order is fixed: album uploads, module 9, module 16, module 6,
					// module 97. Each part appears only when its count is above zero.
					if(notecounts>0){
						
						if(!datecount.equals("")){
							
							datecount=datecount+"\n";
						}
						datecount=datecount+"写了"+notecounts+"篇日记。";
					}
					
					if(czcounts>0){
						
						if(!datecount.equals("")){
							
							datecount=datecount+"\n";
						}
						datecount=datecount+"老师给您发来了"+czcounts+"条点评。";
					}
					
					
					if(homeworkcounts>0){
						
						if(!datecount.equals("")){
							
							datecount=datecount+"\n";
						}
						datecount=datecount+"老师给您留了"+homeworkcounts+"篇作业。";
					}
					if(birthdaycounts>0){
						
						if(!datecount.equals("")){
							
							datecount=datecount+"\n";
						}
						datecount=datecount+"老师发了"+birthdaycounts+"个生日祝福。";
					}
				
					dBean.setDatecount(datecount);
					
					// The header is added before its item rows, so each date's rows follow
					// directly after it in the list.
					list.add(dBean);
					
					
					for(Result item:listinfo){
						
						list.add(item);
					}
				}
				
				return list;
			}

		} catch (JSONException e) {

			System.out.println("json transfer error!!!");

			e.printStackTrace();

		}

		return list;

	}

}
