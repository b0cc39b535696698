/*
 * Adds no behaviour of its own: the constructor hands the detail array and a null third argument
 * to CustomCheckBoxAdapter, which builds every row.
 */
package com.drametro.parent.adapter;

import android.content.Context;

import com.drametro.parent.bean.StudentSignDetail;

/**
 * 学生考勤明细: the month's days, each with its paired sign-in and sign-out times, as the sign-in
 * screen shows them (CustomCheckBoxAdapter's rows; the detail screen has no date of its own to hand).
 */
public class StudentSignDetailAdapter extends CustomCheckBoxAdapter {

	public StudentSignDetailAdapter(Context context, StudentSignDetail.SignDetail[] result) {
		super(context, result, null);
	}
}
