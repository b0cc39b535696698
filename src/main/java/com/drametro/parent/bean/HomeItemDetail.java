/*
 * Maps the detail reply for one home entry: status, error number and message, plus an ItemDetail
 * result that holds the entry's info and its comments array. ItemDetailInfo gathers message fields
 * for several message types in one object: sender, title, text, album photos and name, zan, share
 * and comment counts, homework content and three links. All of these are strings, with no checks
 * in any setter.
 */
package com.drametro.parent.bean;

/**
 * 首页子条目详情信息类
 * 
 */
public class HomeItemDetail {
	private String status;// 请求状态(0表示请求成功,1请求失败)
	private String error_num;// 请求结果返回值,0表示请求成功,1请求失败
	private String error_msg;// 服务器返回信息,请求异常错误提示
	public ItemDetail result;// 首页子条目详细信息内容

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getError_num() {
		return error_num;
	}

	public void setError_num(String error_num) {
		this.error_num = error_num;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public ItemDetail getResult() {
		return result;
	}

	public void setResult(ItemDetail result) {
		this.result = result;
	}

	/**
	 * ItemDetail is a non-static inner class, so code outside must build it from an enclosing
	 * HomeItemDetail instance, for example with outer.new ItemDetail().
	 */
	public class ItemDetail {
		public ItemDetailInfo info;
		/**
		 * 接受评论的信息集合
		 */
		public Comments[] comments;

		public ItemDetailInfo getInfo() {
			return info;
		}

		public void setInfo(ItemDetailInfo info) {
			this.info = info;
		}

		/**
		 * Returns the stored array itself, so changes made by the caller alter this object's
		 * comments.
		 */
		public Comments[] getComments() {
			return comments;
		}

		public void setComments(Comments[] comments) {
			this.comments = comments;
		}

		/**
		 * Nested two levels deep as an inner class, so building it directly needs an enclosing
		 * ItemDetail.
		 */
		public class ItemDetailInfo {

			private String content_queue_id;// 消息队列ID
			private String content_id;// 消息内容ID
			private String message_type;// 消息类型(0表示宝宝信息、1表示食谱信息、2表示作业信息、3表示相册信息)
			private String message_type_name;// 消息类型名称
			private String sender_id;// 发送者ID
			private String sender_head;// 发送者头像
			private String sender_name;// 发送者姓名
			private String send_time;// 发送时间
			private String send_title;// 标题
			private String send_content;// 内容
			private String photo_desc;// 相册说明
			private String[] photo_url;// 相册图片地址列表
			private String album_id;// 相册ID
			private String album_name; // 相册名称
			/**
			 * The counts are kept as text; callers must parse them before doing arithmetic and
			 * must cope with null or non-numeric values.
			 */
			private String zan_num;// 赞的总数
			private String share_num;// 分享总数
			private String comments_num;// 评论总数
			private String homework_content;// 作业内容
			private String plan_url;// 教学计划链接
			private String food_url;// 今日食谱链接
			private String url;// 今日问卷链接

			public String getAlbum_name() {
				return album_name;
			}

			public void setAlbum_name(String album_name) {
				this.album_name = album_name;
			}

			public String getContent_queue_id() {
				return content_queue_id;
			}

			public void setContent_queue_id(String content_queue_id) {
				this.content_queue_id = content_queue_id;
			}

			public String getContent_id() {
				return content_id;
			}

			public void setContent_id(String content_id) {
				this.content_id = content_id;
			}

			public String getMessage_type() {
				return message_type;
			}

			public void setMessage_type(String message_type) {
				this.message_type = message_type;
			}

			public String getMessage_type_name() {
				return message_type_name;
			}

			public void setMessage_type_name(String message_type_name) {
				this.message_type_name = message_type_name;
			}

			public String getSender_id() {
				return sender_id;
			}

			public void setSender_id(String sender_id) {
				this.sender_id = sender_id;
			}

			public String getSender_head() {
				return sender_head;
			}

			public void setSender_head(String sender_head) {
				this.sender_head = sender_head;
			}

			public String getSender_name() {
				return sender_name;
			}

			public void setSender_name(String sender_name) {
				this.sender_name = sender_name;
			}

			public String getSend_time() {
				return send_time;
			}

			public void setSend_time(String send_time) {
				this.send_time = send_time;
			}

			public String getSend_title() {
				return send_title;
			}

			public void setSend_title(String send_title) {
				this.send_title = send_title;
			}

			public String getSend_content() {
				return send_content;
			}

			public void setSend_content(String send_content) {
				this.send_content = send_content;
			}

			public String getPhoto_desc() {
				return photo_desc;
			}

			public void setPhoto_desc(String photo_desc) {
				this.photo_desc = photo_desc;
			}

			/**
			 * Returns the stored array, and setPhoto_url keeps the caller's array, so both sides
			 * share one list of addresses.
			 */
			public String[] getPhoto_url() {
				return photo_url;
			}

			public void setPhoto_url(String[] photo_url) {
				this.photo_url = photo_url;
			}

			public String getAlbum_id() {
				return album_id;
			}

			public void setAlbum_id(String album_id) {
				this.album_id = album_id;
			}

			/**
			 * A second accessor pair for album_name. It reads and writes the same field as
			 * getAlbum_name, so a value set through either name is returned by both.
			 */
			public String getAlnum_name() {
				return album_name;
			}

			public void setAlnum_name(String album_name) {
				this.album_name = album_name;
			}

			public String getZan_num() {
				return zan_num;
			}

			public void setZan_num(String zan_num) {
				this.zan_num = zan_num;
			}

			public String getShare_num() {
				return share_num;
			}

			public void setShare_num(String share_num) {
				this.share_num = share_num;
			}

			public String getComments_num() {
				return comments_num;
			}

			public void setComments_num(String comments_num) {
				this.comments_num = comments_num;
			}

			public String getHomework_content() {
				return homework_content;
			}

			public void setHomework_content(String homework_content) {
				this.homework_content = homework_content;
			}

			public String getPlan_url() {
				return plan_url;
			}

			public void setPlan_url(String plan_url) {
				this.plan_url = plan_url;
			}

			public String getFood_url() {
				return food_url;
			}

			public void setFood_url(String food_url) {
				this.food_url = food_url;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

		}
	}

}
