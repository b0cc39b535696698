/*
 * Feeds a list view with one row per sign-in summary from a fixed array, showing each student's
 * name, turn-out count and total time. Rows are recycled through a holder stored as the view's
 * tag, so each inflated row looks up its three text views only once.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.parent.bean.SignInQueryResult;
import com.drametro.parent.ui.activity.StudentSignDetailActivity;
import com.drametro.parent.unicom.R;

public class CheckInQueryAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Must be non-null, since getCount reads its length directly; rows appear in array order.
	 */
	private SignInQueryResult.SignInfo_result[] result;
	public CheckInQueryAdapter(Context context, SignInQueryResult.SignInfo_result[] result){
		this.context = context;
		this.result = result;
	}


	@Override
	public int getCount() {
		return result.length;
	}

	@Override
	public Object getItem(int position) {
		return result[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
				// A null convertView means there is no row to recycle. Otherwise the holder set
				// with setTag below is reused, which is why setTag must come after the lookups.
				if(convertView == null){
					convertView = View.inflate(context, R.layout.querycheckin_item, null);
					viewholder = new Viewholder();
					viewholder.name = (TextView) convertView.findViewById(R.id.check_name);
					viewholder.checkDay = (TextView) convertView.findViewById(R.id.check_day);
					viewholder.checkTime = (TextView) convertView.findViewById(R.id.check_houre);
					convertView.setTag(viewholder);
				}else{
					viewholder = (Viewholder) convertView.getTag();
				}
				// Values are rebound on every call because a recycled row still shows the previous
				// student's data.
				viewholder.name.setText(result[position].getStudent_name());
				viewholder.checkDay.setText(result[position].getTurn_out_num());
				viewholder.checkTime.setText(result[position].getTurn_out_totaltime());
				viewholder.name.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							Intent intent = new Intent(context, StudentSignDetailActivity.class);
					}
				});
				
		return convertView;
	}
	
	class Viewholder{
		TextView name;
		TextView checkDay;
		TextView checkTime;
	}
	
}
