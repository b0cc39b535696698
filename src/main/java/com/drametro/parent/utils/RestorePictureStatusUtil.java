/*
 * Keeps album picture selections in a static map from picture path to a selected flag, shared
 * process-wide through the public field. Getters and setters create the map lazily, but
 * getSelectedPic returns null until some other method has created it, and getSelectedSize reports
 * that case as 0. maxSize of 9 is used only to build the confirm label.
 */
package com.drametro.parent.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 将相册列表中图片的选中状态保存在map中
 */
public class RestorePictureStatusUtil{

	public static HashMap<String, Boolean> pictureStatus;
	public static final int maxSize=9;
	/**
	 * 改变某个图片选择状态，如果原先是选择状态，则改为非选择，如果原先是非选择状态，则改为选择；未记录的图片记为非选择
	 * @param key 图片地址
	 */
	public static void changePictureStatus(String key){
		if(pictureStatus==null){
			pictureStatus=new HashMap<String, Boolean>();
		}
		// An unrecorded path is stored as false instead of being toggled, so a later call is what
		// first marks it selected.
		if(pictureStatus.containsKey(key)){
			boolean status = pictureStatus.get(key).booleanValue();
			pictureStatus.put(key, !status);
		}else{
			pictureStatus.put(key, false);
		}
	}
	/**
	 * 设置某个图片选择状态为指定
	 * @param key 图片地址
	 * @param value true:选中 false:非选择状态
	 */
	public static void changePictureStatus(String key,boolean value){
		if(pictureStatus==null){
			pictureStatus=new HashMap<String, Boolean>();
		}
		// Sets the flag directly, replacing any prior value for the same path.
		pictureStatus.put(key, value);
	}
	/**
	 * 获取指定图片的选择状态
	 * @param key 图片地址
	 * @return true:选择状态 false：未选中状态
	 */
	public static boolean getPictureStatus(String key){
		if(pictureStatus==null){
			pictureStatus=new HashMap<String, Boolean>();
		}
		boolean status=false;
		if(pictureStatus.containsKey(key)){
			status = pictureStatus.get(key).booleanValue();
		}else{
			status=false;
		}
		return status;
	}
	/**
	 * 返回完成按钮上文字部分，形如"确定(3/9)"
	 * @return String
	 */
	public static String getConfirmText(){
		// With three selected paths this gives 确定(3/9).
		return "确定("+getSelectedSize()+"/"+maxSize+")";
	}
	/**
	 * 获取已选中的图片数
	 * @return int 图片数
	 */
	public static int getSelectedSize(){
		List<String> list = getSelectedPic();
		if(list==null){
			return 0;
		}else{
			return list.size();
		}
	}
	/**
	 * 选取当前选中的照片
	 * @return List<String>
	 */
	public static List<String> getSelectedPic(){
		List<String> picPaths =new ArrayList<String>();
		if(pictureStatus==null){
			picPaths=null;
		}else{
			// Map order is unspecified, so callers get selected paths in no particular order.
			Iterator<Map.Entry<String, Boolean>> iterator = pictureStatus.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, Boolean> entry=iterator.next();
				boolean status=entry.getValue().booleanValue();
				if(status==true){
					picPaths.add(entry.getKey());
				}
			}
		}
		return picPaths;
	}
}
