/*
 * Extends BaseInfo, adding a result that holds the sign time.
 */
package com.drametro.parent.bean;

public class SignReturnResult extends BaseInfo {
    
	private static final long serialVersionUID = 1L;
	public SignReturn result;
	
	public class SignReturn{
		public String sign_time;
		
	}
	
}
