/*
 * Lists NurseryBean modules as nursery_item rows, pairing each position with a fixed icon and
 * showing the module name, summary and a marker when the module has new items. getView inflates or
 * recycles a row and puts its ListViewHolder in the adapter-wide listViewHolder field before
 * binding from it. The static helpers convert between pixels and dp or sp using the display's
 * density values.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.parent.bean.NurseryBean;
import com.drametro.parent.unicom.R;

import java.util.List;

public class NurseryAdapter extends BaseAdapter {
	
		int pos;
		/**
		 * Icons by list position, nine entries at indexes 0 to 8; rows past the end fall back to
		 * the first entry.
		 */
		private final int[] resourceid = {
				R.drawable.ic_nursery_photo,
				R.drawable.ic_nursery_notifaction,
				R.drawable.ic_nursery_grow,R.drawable.ic_nursery_teach,R.drawable.ic_nursery_recipe
				,R.drawable.ic_nursery_homework,R.drawable.ic_nursery_knowledge,
				R.drawable.ic_nursery_check,R.drawable.ic_nursery_monitor
				};
		/**
		 * Holder of the row being bound, set either by inflactListview or from a recycled view's
		 * tag, then read by the rest of getView.
		 */
		ListViewHolder listViewHolder = null;
		
	    private Context mContext;
	    private List<NurseryBean> result;
	    public NurseryAdapter(Context mContext, List<NurseryBean> results) {
	        this.mContext = mContext;
	        this.result = results;
	    }
	 
	    public int getCount() {
	    	// A null list gives zero rows instead of throwing.
	    	return result == null? 0:result.size();
	    }
	 
	    public Object getItem(int position) {
	        return result.get(position);
	    }
	 
	    public long getItemId(int position) {
	        // Both branches return the position itself, so ids run 0, 1, 2 and so on.
	        return position == 0 ? 0 : position;
	    }      
	     
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	pos = position;
	    	
	    	if(convertView == null){
	    		convertView = inflactListview(position);
	    	}
	    	else{
	    		listViewHolder = (ListViewHolder) convertView.getTag();
	    	}
	    	NurseryBean bean = result.get(position);
	    	int resource;
	    	// Position 9 or above gets resourceid[0], so the tenth module shows the
	    	// ic_nursery_photo icon again.
	    	if(resourceid.length  > position){
	    		resource = resourceid[position];
	    	}else{
	    		resource = resourceid[0];
	    	}
	    	listViewHolder.ic_nursery.setBackgroundDrawable
        	(mContext.getResources().getDrawable(resource));
	    	
	    	// Any positive new_number shows the marker; zero or less hides it, which also resets a
	    	// recycled row.
	    	if(bean.getNew_number()> 0){
	    		listViewHolder.nursery_count_photo.setVisibility(View.VISIBLE);
	    	}
	    	else{
	    		listViewHolder.nursery_count_photo.setVisibility(View.GONE);
	    	}
	    	
	    	listViewHolder.txt_np_photo_name.setText(bean.getModule_name());
	    	listViewHolder.txt_np_photo_new.setText(bean.getSummary());
	    	
	    	return convertView;
	    }
	     
	    private View inflactListview(int position){
	    	View view = LayoutInflater.from(mContext).inflate(R.layout.nursery_item, null, false);
	    	listViewHolder = new ListViewHolder();
	    	listViewHolder.ic_nursery = (ImageView) view.findViewById(R.id.ic_nursery);
	    	listViewHolder.nursery_count_photo = (TextView) view.findViewById(R.id.nursery_count_photo);
	    	listViewHolder.txt_np_photo_name = (TextView) view.findViewById(R.id.txt_np_photo_name);
	    	listViewHolder.txt_np_photo_new = (TextView) view.findViewById(R.id.txt_np_photo_new);
	    	
	    	view.setTag(listViewHolder);
	    	return view;
	    }
	    
	    public static int px2dip(Context context, float pxValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        // Adding 0.5 before truncation rounds to the nearest whole number: 45 px at density
	        // 2.0 gives 22.5 + 0.5 = 23.
	        return (int) (pxValue / scale + 0.5f);
	    }

	    public static int dip2px(Context context, float dipValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dipValue * scale + 0.5f);
	    }

	    public static int px2sp(Context context, float pxValue) {
	        // scaledDensity also reflects the user's font size setting, so sp results change with
	        // it as well as with screen density.
	        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	        return (int) (pxValue / fontScale + 0.5f);
	    }

	    public static int sp2px(Context context, float spValue) {
	        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	        // 14 sp at scaledDensity 1.5 gives 21.0 + 0.5 = 21.5, truncated to 21 px.
	        return (int) (spValue * fontScale + 0.5f);
	    }
	    
	  public static class ListViewHolder {
	    	ImageView ic_nursery;
	    	TextView nursery_count_photo;
	    	TextView txt_np_photo_name;
	    	TextView txt_np_photo_new;
		}
	
}
