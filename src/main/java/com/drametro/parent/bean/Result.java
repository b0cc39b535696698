/*
 * Holds one message's details: sender, title and content, photos and album, like, share and
 * comment counts, homework, plan and food links, dates and a module tag. Every field is public and
 * each also has a getter and setter, so code may use either path; both touch the same field.
 * Nothing is checked or defaulted, so unset Strings read as null, unset ints as 0 and the boolean
 * as false. Every field is a String, a String array, an int or a boolean, all of which Java can
 * serialize.
 */
package com.drametro.parent.bean;

import java.io.Serializable;
import java.util.Arrays;

/**消息详情
 *
 */
public class Result implements Serializable{
	public String message_id;//消息id
	public String message_type; //消息类型id
	public String message_type_name; //消息类型别名
	public String sender_id; //发件人id
	public String sender_head;//发件人头像
	public String sender_name; //发件人昵称
	public String send_time; //消息发送时间
	public String send_title;  //消息标题
	public String send_content; //消息内容
	public String photo_desc; //图片介绍
	public String album_id;  //相册id
	public String album_name; //相册名字 
	
	/**
	 * Reads and writes album_name; getAlnum_name and setAlnum_name below reach the very same
	 * field, so a value set through one pair is seen through the other.
	 */
	public String getAlbum_name() {
		return album_name;
	}
	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}
	/**
	 * The field and its getter share the name isZanLock, which Java allows because fields and
	 * methods have separate namespaces; the matching setter is setZanLock.
	 */
	public boolean isZanLock;
	public boolean isZanLock() {
		return isZanLock;
	}
	public void setZanLock(boolean isZanLock) {
		this.isZanLock = isZanLock;
	}
	public String content_queue_id;
	
	public String getContent_queue_id() {
		return content_queue_id;
	}
	public void setContent_queue_id(String content_queue_id) {
		this.content_queue_id = content_queue_id;
	}
	/**
	 * setPhoto_url keeps the caller's array and getPhoto_url hands back that same array, so
	 * changing its elements later changes this message too; photo_count is a separate field, not
	 * derived from this array's length.
	 */
	public String[] photo_url; //图片地址
	/**
	 * Counts are held as text, so any sum or comparison needs Integer.parseInt or similar first,
	 * which throws NumberFormatException on empty or non-numeric text.
	 */
	public String zan_num;//赞数量
	public String share_num; //分享数量
	public String comments_num;//评论数量
	public String homework_content;  //家庭作业内容
	public String plan_url;  //计划地址
	public String food_url;
	public String url;
	public String content_id;
	
	public String date;      //日期
	public String datecount;

	/**
	 * An int, so an unset module reads as 0; module_name is separate text and is not derived from
	 * it.
	 */
	public int module_id; //模块ID（用于标记模块）
	public String module_name; //模块名称（用于显示）
	public int photo_count; //图片总数
	
	
	public String getMessage_id() {
		return message_id;
	}
	public void setMessage_id(String message_id) {
		this.message_id = message_id;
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
	public String getAlnum_name() {
		return album_name;
	}
	public void setAlnum_name(String alnum_name) {
		this.album_name = alnum_name;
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
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDatecount() {
		return datecount;
	}
	public void setDatecount(String datecount) {
		this.datecount = datecount;
	}
	public int getModule_id() {
		return module_id;
	}
	public void setModule_id(int module_id) {
		this.module_id = module_id;
	}
	public String getModule_name() {
		return module_name;
	}
	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}
	public int getPhoto_count() {
		return photo_count;
	}
	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}
	@Override
	public String toString() {
		// Every field but isZanLock appears; photo_url goes through Arrays.toString, so {"a","b"}
		// prints as photo_url=[a, b] and a null array as photo_url=null.
		return "Result [message_id=" + message_id + ", message_type="
				+ message_type + ", message_type_name=" + message_type_name
				+ ", sender_id=" + sender_id + ", sender_head=" + sender_head
				+ ", sender_name=" + sender_name + ", send_time=" + send_time
				+ ", send_title=" + send_title + ", send_content="
				+ send_content + ", photo_desc=" + photo_desc + ", photo_url="
				+ Arrays.toString(photo_url) + ", album_id=" + album_id
				+ ", album_name=" + album_name + ", zan_num=" + zan_num
				+ ", share_num=" + share_num + ", comments_num="
				+ comments_num + ", homework_content=" + homework_content
				+ ", plan_url=" + plan_url + ", food_url=" + food_url
				+ ", url=" + url + ", content_id=" + content_id
				+ ", content_queue_id=" + content_queue_id + ", date=" + date
				+ ", datecount=" + datecount + ", module_id=" + module_id
				+ ", module_name=" + module_name + ", photo_count="
				+ photo_count + "]";
	}
	
	
	
	

}
