/*
 * Supplies a fixed seven rows, each showing the same action-type text passed to the constructor.
 * Items carry no data, so getItem returns null and every id is 0. Rows are recycled through a
 * holder kept in the view's tag.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.parent.unicom.R;

public class EvaluationCommonAdapter extends BaseAdapter{

	private Context context;
	private String action_type;

	public EvaluationCommonAdapter(Context context, String action_type){
		this.context = context;
		this.action_type = action_type;
	}
	
	@Override
	public int getCount() {
		// The count does not depend on any data, so changing it only changes how many identical
		// rows appear.
		return 7;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View currentview, ViewGroup parent) {
		ViewHolder holder = null;
		if(currentview == null){
			currentview = View.inflate(context, R.layout.message_evaluation_common_item, null);
			holder = new ViewHolder();
			holder.action_type = (TextView) currentview.findViewById(R.id.msg_action_type);
			currentview.setTag(holder);
		}else{
			holder = (ViewHolder) currentview.getTag();
		}
		
		// Set on every bind, recycled rows included, so all rows show the constructor's string.
		holder.action_type.setText(action_type);
		
		return currentview;
	}
	
	
	class ViewHolder{
		
		ImageView head;
		
		TextView name;
		
		TextView time;
		
		TextView content;

		ImageView single_image;
		
		GridView gridView;
		
		TextView my_action_type;
		
		TextView action_type;
	}

}
