/*
 * Adds no fields or methods, so everything comes from StudentSignDetail and BaseInfo.
 */
package com.drametro.parent.bean;

/**
 * The same signdetail answer as StudentSignDetail, under the name StudentSignDetailFragment uses.
 */
public class StudentSignInfo extends StudentSignDetail {

	private static final long serialVersionUID = 1L;
}
