/*
 * Plain data holder for a detail response: error number and status strings, plus a result holding
 * a Result, a Zan and an array of Comments.
 */
package com.drametro.parent.adapter;

import com.drametro.parent.bean.Comments;
import com.drametro.parent.bean.Result;
import com.drametro.parent.bean.Zan;

public class HomeItemDetail {
	
	public String error_num;
	
	public String status;
	
	public ItemDetail result;
	

	public class ItemDetail{
		
		public Result info;
		
		public Zan zans;
		
		public Comments[] comments;
		
	}
	
}
