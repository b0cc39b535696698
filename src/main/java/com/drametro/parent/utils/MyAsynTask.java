/*
 * Runs onPreExecute on the calling thread and doInBackground on a new thread. It then runs
 * onPostExecute through a Handler tied to the constructing thread's Looper, so build instances on
 * a Looper thread.
 */
package com.drametro.parent.utils;

import android.os.Handler;
import android.os.Message;

public abstract class MyAsynTask {
	public void execute(){
		this.onPreExecute();
		new Thread(){
			public void run() {
				MyAsynTask.this.doInBackground();
				handler.sendEmptyMessage(0);
			}
			
		}.start();
	}

	/**
	 * 加载进度条或提示信息
	 */
	public abstract void onPreExecute();

	/**
	 * 在后台线程中执行的加载任务
	 */
	public abstract void doInBackground();

	/**
	 * 移除进度条或提示信息，处理加载完后的结果(如正确信息/error_msg)
	 */
	public abstract void onPostExecute();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			MyAsynTask.this.onPostExecute();
		};
	};
}
