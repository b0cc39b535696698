/*
 * Fetches a URL over HttpURLConnection and returns its body as a JSONObject; postData and getData
 * differ only in the request method. Neither writes a request body, so all parameters must travel
 * in the URL. Every failure path ends in an empty JSONObject, never null or a thrown exception.
 */
package com.drametro.parent.gateway.backend;

import android.content.Context;
import android.util.Log;

import com.drametro.parent.utils.Commons;
import com.drametro.parent.utils.LocalVariable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程数据
 * 
 */
public class RemoteData implements DataGatewayInterface {

	public RemoteData(Context context) {
		Commons psl = new Commons(context);
		LocalVariable lv = new LocalVariable(context);
	}
	@Override
	public JSONObject postData(String url) {
		String result = "";
		try {
			URL urls = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urls.openConnection();
			// 设置允许进行输出、输入
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			// 设置连接超时
			conn.setConnectTimeout(40000);
			conn.setUseCaches(false);
			// 允许自动重定向
			conn.setInstanceFollowRedirects(true);
			conn.connect();
			// Only status 200 is read; any other code leaves result as the empty string.
			if (conn.getResponseCode() == 200) {
				InputStreamReader inputReader = new InputStreamReader(
						conn.getInputStream());
				BufferedReader reader = new BufferedReader(inputReader);
				String tempStr = "";
				String body = "";
				while ((tempStr = reader.readLine()) != null) {
					// Each line gets a trailing newline, so the body ends with one, which JSON
					// parsing skips as whitespace.
					body += tempStr + "\n";
				}
				result = body;
				inputReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject msg=null;
		try {
			// An empty result, from a non-200 reply or a caught exception, fails to parse and
			// becomes an empty object in the catch. DataSource tests length() > 0 to detect this.
			msg = new JSONObject(result);
		} catch (JSONException e) {
			Log.e("json返回数据解析错误:", e.getMessage() );
			e.printStackTrace();
			msg= new JSONObject();
			
		}
		return msg;
	}

	@Override
	public JSONObject getData(String url) {
		String result = "";
		try {
			URL urls = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urls.openConnection();
			// 设置允许进行输出、输入
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			// 设置连接超时
			conn.setConnectTimeout(40000);
			conn.setUseCaches(false);
			// 允许自动重定向
			conn.setInstanceFollowRedirects(true);
			conn.connect();
			if (conn.getResponseCode() == 200) {
				InputStreamReader inputReader = new InputStreamReader(
						conn.getInputStream());
				BufferedReader reader = new BufferedReader(inputReader);
				String tempStr = "";
				String body = "";
				while ((tempStr = reader.readLine()) != null) {
					body += tempStr + "\n";
				}
				result = body;
				inputReader.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		}
	   
		JSONObject msg=null;
		try {
			msg = new JSONObject(result);
			
		} catch (JSONException e) {
			Log.e("json返回数据解析错误:", e.getMessage() );
			e.printStackTrace();
			msg= new JSONObject();

		}

		return msg;
	}

}
