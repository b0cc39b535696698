/*
 * Carries a chat connection reply: its status, a newData string, and a result holding the
 * connection type.
 */
package com.drametro.parent.bean;

/**
 * 聊天系统连接的实例对象
 */
public class ConnectionStatusEntity {
	
	public String newData;
	public String status;

	public ConnectionResult result;
	
	public class ConnectionResult{
		/**
		 * 连接成功时传回来的连接方式信息
		 */
		public String type;
	}
}
