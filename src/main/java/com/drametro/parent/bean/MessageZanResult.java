/*
 * Maps one zan on the user's message: the zan queue id, the user's id, name and avatar address,
 * the time, and a Zan_Content_Info describing the message that received it. All fields are private
 * behind getters and setters. No serialVersionUID is declared, so Java derives one from the class
 * shape, and changing fields can break reading copies serialized earlier.
 */
package com.drametro.parent.bean;

import java.io.Serializable;

/**
 * 我的消息被赞的result需要的类
 * 
 */
public class MessageZanResult implements Serializable {

	private Zan_Content_Info content_info;//被赞消息内容
	private String zan_queue_id;//赞队列ID
	private String zan_user_id;//点赞人ID
	private String zan_user_name;//点赞人姓名
	private String user_header;//点赞人头像地址
	private String time;//点赞时间
	public Zan_Content_Info getContent_info() {
		return content_info;
	}
	public void setContent_info(Zan_Content_Info content_info) {
		this.content_info = content_info;
	}
	public String getZan_queue_id() {
		return zan_queue_id;
	}
	public void setZan_queue_id(String zan_queue_id) {
		this.zan_queue_id = zan_queue_id;
	}
	public String getZan_user_id() {
		return zan_user_id;
	}
	public void setZan_user_id(String zan_user_id) {
		this.zan_user_id = zan_user_id;
	}
	public String getZan_user_name() {
		return zan_user_name;
	}
	public void setZan_user_name(String zan_user_name) {
		this.zan_user_name = zan_user_name;
	}
	public String getUser_header() {
		return user_header;
	}
	public void setUser_header(String user_header) {
		this.user_header = user_header;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * A non-static inner class, so serializing it also writes its enclosing MessageZanResult
	 * through the hidden outer reference, and building it directly needs an outer instance.
	 */
	public class Zan_Content_Info implements Serializable {
		private String content_queue_id;//消息队列id(该id为第一层数据)
		private String module_id;//消息内容id
		private String module_name;//消息分类名称
		private String content;//被赞的消息内容
		private String url;//媒体资源地址
		public String getContent_queue_id() {
			return content_queue_id;
		}
		public void setContent_queue_id(String content_queue_id) {
			this.content_queue_id = content_queue_id;
		}
		public String getModule_id() {
			return module_id;
		}
		public void setModule_id(String module_id) {
			this.module_id = module_id;
		}
		public String getModule_name() {
			return module_name;
		}
		public void setModule_name(String module_name) {
			this.module_name = module_name;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

}
