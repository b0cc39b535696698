/*
 * Binds an array of Result notices into nursery_noti_item rows showing the sender avatar, name,
 * time and content, plus comment, like and share bars. getView takes a ListViewHolder from a new
 * or recycled row, copies it into a final local so the click handlers stay tied to that row, fills
 * the views and attaches handlers on every bind. Tapping the avatar opens ShowUserInfoActivity for
 * the sender. Tapping the like bar locks the item, raises the shown count and sends a GET to the
 * zan endpoint on a new thread, while the share bar only raises its shown count. One
 * AsyncImageLoader made in the constructor serves every row.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.bean.NetResult;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.activity.ShowUserInfoActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.AsyncImageLoader;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class NurseryNotifacationAdapter extends BaseAdapter {
	
		/**
		 * Created once in the constructor and shared by all rows for avatar loading.
		 */
		private AsyncImageLoader loader;
		View topview = null;
		ListViewHolder listViewHolder = null;
		/**
		 * One flag for the whole adapter: after the first share tap on any row, share taps on
		 * every row show "已转过！" instead of counting.
		 */
		private boolean iszhuang; 
		int pos;
		
	    private Context mContext;
	    private Result[] result;
	    public NurseryNotifacationAdapter(Context mContext, Result[] results) {
	        this.mContext = mContext;
	        this.result = results;
	        loader = new AsyncImageLoader();
	    }
	 
	    public int getCount() {
	    	// An empty array gives zero rows, with no toast.
	    	return result.length;
	    }
	 
	    public Object getItem(int position) {
	        return result[position];
	    }
	 
	    public long getItemId(int position) {
	        return position == 0 ? 0 : position;
	    }      
	     
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	pos = position;
	    	if(convertView == null){
	    		convertView = inflactListview(position);
	    	}
	    	else{
	    		// A recycled row brings back the holder stored in its tag by inflactListview.
	    		listViewHolder = (ListViewHolder) convertView.getTag();
	    	}
	    	final Result bean = result[position];
	    	// The handlers below keep this row's holder; the field moves on to the next row bound.
	    	final ListViewHolder holder = listViewHolder;
	    	
	    	loader.getImageView(mContext, bean.getSender_head(), listViewHolder.n_n_head);
	    	listViewHolder.n_n_teacher.setText(bean.getSender_name());
	    	// send_time must be present and numeric, since Long.parseLong throws otherwise; it is
	    	// multiplied by 1000, so "1500000000" becomes 1500000000000 milliseconds.
	    	listViewHolder.n_n_time.setText(CommonUtils.convertData(Long.parseLong(bean.getSend_time())*1000));
	    	listViewHolder.n_n_content.setText(bean.getSend_content());
	    	
	    	
	    	// Only a null count hides a bar. Any other value, including "0", shows it. menu_left is
	    	// the like bar, menu_right the share bar.
	    	if(bean.comments_num == null){
	    		listViewHolder.menu_center.setVisibility(View.GONE);
	    	}else{
	    		listViewHolder.menu_center.setVisibility(View.VISIBLE);
		    	listViewHolder.ping.setText("评("+bean.comments_num+")");
		    	
	    	}
	    	if(bean.zan_num == null){
	    		listViewHolder.menu_left.setVisibility(View.GONE);
	    	}else{
	    		listViewHolder.menu_left.setVisibility(View.VISIBLE);
		    	listViewHolder.zan.setText("赞("+bean.zan_num+")");
	    	}
	    	if(bean.share_num == null){
	    		listViewHolder.menu_right.setVisibility(View.GONE);
	    	}else{
	    		listViewHolder.menu_right.setVisibility(View.VISIBLE);
		    	listViewHolder.zhuan.setText("转("+bean.share_num+")");
	    	}
	    	
	    	
	    	// bean is captured per bind, so even on a recycled row the avatar opens the sender of
	    	// the item now shown.
	    	listViewHolder.n_n_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext , ShowUserInfoActivity.class);
					intent.putExtra("user_id", bean.getSender_id());
					mContext.startActivity(intent);
				}
			});
	    	listViewHolder.menu_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!iszhuang){
						iszhuang = true;
						holder.im_zhuang.setBackgroundResource(R.drawable.share_press);
						// count between "转(" and ")"
						String text = holder.zhuan.getText().toString().trim();
						String str = text.substring(2, text.length() - 1);
						// For "转(7)", substring(2, 3) yields "7", so the label becomes "转(8)".
						int num = Integer.parseInt(str);
						num++;
						holder.zhuan.setText("转("+num+")");
					}
					else{
						PromptManager.showToast(mContext, "已转过！");
					}
				}

			});
	    	listViewHolder.menu_center.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {}
			});
	    	listViewHolder.menu_left.setOnClickListener(new View.OnClickListener() {
	    		@Override
				public void onClick(View v) {
	    			// Each item keeps its own flag: a row is liked once, and a second tap sends nothing.
	    			if(!bean.isZanLock()){
	    				bean.setZanLock(true);
	    				holder.im_zan.setBackgroundResource(R.drawable.link_press);
	    				// count between "赞(" and ")"
	    				String text = holder.zan.getText().toString().trim();
	    				// For "赞(0)", which this adapter does show, substring(2, 3) yields "0", so
	    				// the label becomes "赞(1)".
	    				String str = text.substring(2, text.length() - 1);
	    				int num = Integer.parseInt(str);
	    				num++;
	    				holder.zan.setText("赞("+num+")");
	    			}
	    			else{
	    				PromptManager.showToast(mContext, "已赞过！");
	    				return;
	    			}
	    			int pos = (Integer) v.getTag();
	    			
	    			PromptManager.showToast(mContext, pos+"");
	    			Map<String, String> params = new HashMap<String, String>();
	    			
					// Fields are read directly, and info_id here comes from message_id.
					params.put("info_id", bean.message_id);
	    			params.put("user_from_id", ConstantValue.userInfo.result.user_id);
	    			params.put("user_to_id", bean.sender_id);
	    			params.put("module", bean.message_type);
					
					// The URL and HttpUtils are prepared on the UI thread and only the send runs
					// on the new thread; the lock and shown count stay changed if the request
					// fails.
					final String url = CommonUtils.getUrl("zan?", params,MyHeader.getHeader(mContext));
					final HttpUtils utils = HttpCommonUtils.getInstance();
					new Thread(){
						public void run() {
					
							utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									PromptManager.showContentFailed(mContext);
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									NetResult result = GsonUtils.parser(responseInfo.result, NetResult.class);
									// status counts as success only when it reads "true", ignoring
									// case; any other value shows the server's error_msg.
									if(Boolean.parseBoolean(result.status)){
										PromptManager.showToast(mContext, "点赞成功！");
									}else{
										PromptManager.showToast(mContext, result.error_msg);
									}
								}
							});
						}
					}.start();
	    		}
			});
	    	
	    	return convertView;
	    }
	     
	    private View inflactListview(int position){
	    	View view = LayoutInflater.from(mContext).inflate(R.layout.nursery_noti_item, null, false);
	    	listViewHolder = new ListViewHolder();
	    	listViewHolder.n_n_head = (CircularImage) view.findViewById(R.id.n_n_head);
	    	listViewHolder.n_n_teacher = (TextView) view.findViewById(R.id.n_n_teacher);
	    	listViewHolder.n_n_time = (TextView) view.findViewById(R.id.n_n_time);
	    	listViewHolder.n_n_content = (TextView) view.findViewById(R.id.n_n_content);
	    	
	    	listViewHolder.menu_left = (LinearLayout) view.findViewById(R.id.nn_left);
	    	// The position is stored on the like bar only here, when the row is first created, and
	    	// the like handler reads it back from this tag.
	    	listViewHolder.menu_left.setTag(position);
	    	
	    	listViewHolder.menu_center = (LinearLayout) view.findViewById(R.id.nn_center);
	    	listViewHolder.menu_right = (LinearLayout) view.findViewById(R.id.nn_right);
	    	listViewHolder.im_ping = (ImageView) view.findViewById(R.id.nn_im_ping);
	    	listViewHolder.im_zan = (ImageView) view.findViewById(R.id.nn_im_zan);
	    	listViewHolder.im_zhuang = (ImageView) view.findViewById(R.id.nn_im_zhuang);
	    	listViewHolder.ping = (TextView) view.findViewById(R.id.nn_ping);
	    	listViewHolder.zan = (TextView) view.findViewById(R.id.nn_zan);
	    	listViewHolder.zhuan = (TextView) view.findViewById(R.id.nn_zhuan);
	    	view.setTag(listViewHolder);
	    	return view;
	    }
	  /**
	   * Stored in each row's tag so a recycled row skips the findViewById lookups.
	   */
	  class ListViewHolder {
	    	LinearLayout menu_left;
	    	LinearLayout menu_center;
	    	LinearLayout menu_right;
	    	
	    	TextView n_n_teacher;
	    	TextView n_n_time;
	    	TextView n_n_content;
	    	ImageView im_ping;
	    	ImageView im_zan;
	    	ImageView im_zhuang;
	    	TextView ping;
	    	TextView zan;
	    	TextView zhuan;
	    	
	    	CircularImage n_n_head;
	    }
	
}
