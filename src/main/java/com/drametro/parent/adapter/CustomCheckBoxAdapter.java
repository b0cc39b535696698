/*
 * Shows one row per day of a student's sign records, each row holding a nested list of check-in
 * and check-out pairs. getView goes through the day's attend records in order and folds them into
 * SignIn entries, pairing a record with the next one of a different type. It then hands the
 * entries to a new SignInItemAdapter on the row's NoScrollListview.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.parent.bean.SignIn;
import com.drametro.parent.bean.StudentSignDetail;
import com.drametro.parent.ui.view.NoScrollListview;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

public class CustomCheckBoxAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private String date;
	private StudentSignDetail.SignDetail[] result;
	private Context mContext;
	public CustomCheckBoxAdapter(Context context, StudentSignDetail.SignDetail[] result, String date) {
		mContext = context;
		this.result = result;
		this.date = date;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// result must be non-null. When it is empty, a toast is shown every time the list asks for
		// the count, and zero is returned.
		int length = 0;
		if (result.length == 0) {
			PromptManager.showToast(mContext, "暂无数据！");
			length = 0;
		} else {
			length = result.length;
		}
		return length;
	}

	@Override
	public Object getItem(int arg0) {
		return result[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.custom_checkbox_list_item, null);
			holder = new ViewHolder();
			holder.item_name_tv = (TextView) convertView.findViewById(R.id.sign_name);
			holder.listview = (NoScrollListview) convertView.findViewById(R.id.sign_datalist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = result[position].getDate();
		holder.item_name_tv.setText(name);
		// mtype and msign describe the open entry: the type of its first record and the SignIn
		// being filled. When both are null, no entry is open.
		String mtype = null;
		SignIn msign = null;
		List<SignIn> mlist = new ArrayList<SignIn>();
		// Trace for types 1,2,1,1,2: record 0 opens A as a check-in and record 1 closes A as its
		// check-out. Record 2 opens B, and record 3 has the same type, so B is stored with only a
		// check-in and C opens. Record 4 closes C, giving A, B, C.
		for (int i = 0; i < result[position].getAttend_list().length; i++) {
			String type = result[position].getAttend_list()[i].getSign_type();
			if (mtype == null) {
				mtype = type;
				msign = new SignIn();
				if (Integer.parseInt(result[position].getAttend_list()[i].getSign_type()) == 1) {
					msign.setCheckInTime(result[position].getAttend_list()[i].getTime());
				} else {
					msign.setCheckOutTime(result[position].getAttend_list()[i].getTime());
				}
				msign.setVerifymode(result[position].getAttend_list()[i].getVerifymode());
				// A check-out that would open an entry has nothing before it to pair with, so it
				// is stored alone at once.
				if ("2".equals(type)) {
					mlist.add(msign);
					msign = null;
					mtype = null;
				}
				// With only one record there is nothing to pair, so the open check-in is stored
				// and the loop stops.
				if (msign != null && result[position].getAttend_list().length == 1) {
					mlist.add(msign);
					break;
				}
			} else {
				if (type.equals(mtype)) {
					mlist.add(msign);
					msign = new SignIn();
					mtype = result[position].getAttend_list()[i].getSign_type();
					if (Integer.parseInt(result[position].getAttend_list()[i].getSign_type()) == 1) {
						msign.setCheckInTime(result[position].getAttend_list()[i].getTime());
					} else {
						msign.setCheckOutTime(result[position].getAttend_list()[i].getTime());
					}
					msign.setVerifymode(result[position].getAttend_list()[i].getVerifymode());
				} else {
					if(msign != null){
						// If filling the pair throws, the trace is printed and the entry stays
						// open for later records.
						try {
						if (Integer.parseInt(result[position].getAttend_list()[i].getSign_type()) == 1) {
							msign.setCheckInTime(result[position].getAttend_list()[i].getTime());
						} else {
							msign.setCheckOutTime(result[position].getAttend_list()[i].getTime());
						}
						msign.setVerifymode(result[position].getAttend_list()[i].getVerifymode());
						mlist.add(msign);
						mtype = null;
						msign = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// A last record that opened an entry and found no partner is stored unpaired too (a single
		// record was stored in the loop).
		if (msign != null && result[position].getAttend_list().length > 1) {
			mlist.add(msign);
		}
		
		// A new inner adapter is built on every bind, so a recycled row never keeps the previous
		// day's pairs.
		SignInItemAdapter adapter = new SignInItemAdapter(mContext, mlist);
		holder.listview.setAdapter(adapter);
		return convertView;
	}

	private static class ViewHolder {
	TextView item_name_tv;
	NoScrollListview listview;
}
}
