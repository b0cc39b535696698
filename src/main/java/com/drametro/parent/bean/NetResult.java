/*
 * Adds no fields to BaseInfo and only fixes the serialization version id at 1.
 */
package com.drametro.parent.bean;

/**
 * 专门接收网络请求返回的状态的model
 * 
 * 为了明确数据返回的值
 * 
 */
public class NetResult extends BaseInfo{
	private static final long serialVersionUID = 1L;
}
