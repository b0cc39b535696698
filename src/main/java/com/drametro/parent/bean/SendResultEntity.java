/*
 * Holds a send reply: a status string plus the sent message's ids and timestamp.
 */
package com.drametro.parent.bean;

import java.io.Serializable;

public class SendResultEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String status;
	
	public ResultItem result;
	
	/**
	 * Non-static inner class, so each instance keeps its enclosing SendResultEntity.
	 */
	public class ResultItem implements Serializable{
		private static final long serialVersionUID = 1L;
		public String msg_id;
		public String msg_content_id;
		public int timestamp;
		
	}

}
