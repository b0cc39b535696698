/*
 * Binds an array of Result items into module_info_list_item feed rows. Each row has a sender
 * header, an optional title, image, text, photo grid and description, plus like, comment and share
 * bars. getView reuses a ViewHolder kept in the row's tag, then initView fills every field from
 * the item and setClickListeners attaches the bar handlers for that position. A like tap marks the
 * item, raises the shown count and passes query parameters to sendZan, which issues a GET to the
 * zan endpoint on a new thread and reports the outcome by toast. A share tap raises its shown
 * count and opens the share panel from the application's UMSocialService.
 */
package com.drametro.parent.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.NetResult;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.activity.HomeDetailActivity;
import com.drametro.parent.ui.fragment.HomeDetailFragment;
import com.drametro.parent.ui.view.NoScrollGridView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.AsyncImageLoader;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

public class ModuleInfoListAdapter extends BaseAdapter{

	private Activity context;
	/**
	 * Backing items, indexed by list position; the like handler changes each item's lock flag in
	 * place, so that state lives in the array and survives row recycling.
	 */
	private Result[] result;
	public ModuleInfoListAdapter(Activity context,Result[] result) {
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {
		// An empty array shows the "暂无数据" toast every time the list asks for a count, and yields
		// zero rows.
		if(result.length == 0){
			PromptManager.showToast(context, "暂无数据");
			return 0;
		}
		return result.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a fresh row is inflated and has its views looked up; a recycled row reuses the
		// holder stored in its tag, so every field must be set again on bind rather than assumed
		// blank.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.module_info_list_item, null);
			holder = new ViewHolder();
			holder.headphoto = (ImageView) convertView.findViewById(R.id.module_head_photo);

			holder.single_image = (ImageView) convertView.findViewById(R.id.module_single_image);
			

			holder.user_name = (TextView) convertView.findViewById(R.id.module_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.module_time);
			
			holder.message_type_name = (TextView) convertView.findViewById(R.id.module_message_type_name);
			holder.sender_title = (TextView) convertView.findViewById(R.id.module_sender_title);
			holder.sender_content = (TextView) convertView.findViewById(R.id.module_sender_content);
			holder.photo_des = (TextView) convertView.findViewById(R.id.module_photo_des);
			holder.photo_gridview = (NoScrollGridView) convertView.findViewById(R.id.module_pics_gridview);
			holder.im_zan = (ImageView) convertView.findViewById(R.id.module_im_zan);
			holder.im_zhuang = (ImageView) convertView.findViewById(R.id.module_im_zhuang);
			holder.zan = (TextView) convertView.findViewById(R.id.module_zan);
			holder.ping = (TextView) convertView.findViewById(R.id.module_ping);
			holder.zhuang = (TextView) convertView.findViewById(R.id.module_zhuang);
			
			holder.Lin_center = (LinearLayout) convertView.findViewById(R.id.module_center);
			holder.Lin_right = (LinearLayout) convertView.findViewById(R.id.module_right);
			holder.Lin_left = (LinearLayout) convertView.findViewById(R.id.module_left);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		//设置数据
		initView(holder,result[position]);
		// Listeners are rebound on every bind, so a recycled row's handlers act on the current
		// position, not the one it was created for.
		setClickListeners(holder,position);
		return convertView;
	}
	
	/**
	 * Each optional part follows one rule: empty or missing data hides the view with GONE,
	 * otherwise it is made VISIBLE and filled, which also undoes a hidden state left by the row's
	 * previous item. A new AsyncImageLoader is created on each bind.
	 */
	private void initView(ViewHolder vHolder, Result result) {
		AsyncImageLoader loader = new AsyncImageLoader();
		if(result.getSender_head() != null){
			loader.getImageView(context, result.getSender_head(), vHolder.headphoto);
		}
		vHolder.user_name.setText(result.getSender_name());
		if(TextUtils.isEmpty(result.getSend_time())){
			vHolder.time.setVisibility(View.GONE);
		}else{
			// send_time is multiplied by 1000 before formatting, so a value in seconds such as
			// "1500000000" becomes 1500000000000 milliseconds; a non-numeric value throws
			// NumberFormatException.
			String times = CommonUtils.convertData(Long.parseLong(result.getSend_time())*1000);
			vHolder.time.setVisibility(View.VISIBLE);
			vHolder.time.setText(times);
		}
		if(TextUtils.isEmpty(result.getMessage_type_name())){
			vHolder.message_type_name.setVisibility(View.GONE);
		}else{
			vHolder.message_type_name.setVisibility(View.VISIBLE);
			vHolder.message_type_name.setText(result.getMessage_type_name());
		}
		if(TextUtils.isEmpty(result.getSend_title())){
			vHolder.sender_title.setVisibility(View.GONE);
		}else{
			vHolder.sender_title.setVisibility(View.VISIBLE);
			vHolder.sender_title.setText(result.getSend_title());
		}
		
		if(TextUtils.isEmpty(result.getUrl())){
			vHolder.single_image.setVisibility(View.GONE);
		}else{
			vHolder.single_image.setVisibility(View.VISIBLE);
			loader.getImageView(context, result.getUrl(), vHolder.single_image);
		}
		
		if(TextUtils.isEmpty(result.getSend_content())){
			vHolder.sender_content.setVisibility(View.GONE);
		}else{
			vHolder.sender_content.setVisibility(View.VISIBLE);
			vHolder.sender_content.setText(result.getSend_content());
		}
		if(result.getPhoto_url() == null || result.getPhoto_url().length == 0){
			vHolder.photo_gridview.setVisibility(View.GONE);
			
		}else{

			vHolder.photo_gridview.setVisibility(View.VISIBLE);
			GridViewAdatper adapter = new GridViewAdatper(result.getPhoto_url(), context);
			// Exactly four photos use two columns, giving a 2x2 block; any other count uses three,
			// so five photos fill one row of three and a second row of two.
			if(result.getPhoto_url().length == 4){
				vHolder.photo_gridview.setNumColumns(2);
			}else{
				vHolder.photo_gridview.setNumColumns(3);
			}
			vHolder.photo_gridview.setAdapter(adapter);
			vHolder.photo_gridview.setSelector(new ColorDrawable(android.R.color.transparent));
		}
		
		if(TextUtils.isEmpty(result.getPhoto_desc())){
			vHolder.photo_des.setVisibility(View.GONE);
		}else{
			vHolder.photo_des.setVisibility(View.VISIBLE);
			vHolder.photo_des.setText(result.getPhoto_desc());
		}
	
		// Counts arrive as strings; null or a parsed zero hides the bar, and a non-numeric string
		// throws. The label keeps the form 赞(n), which the like handler parses back.
		if(result.getZan_num()==null || Integer.parseInt(result.getZan_num())==0){
			vHolder.Lin_left.setVisibility(View.GONE);
		}else{
			vHolder.Lin_left.setVisibility(View.VISIBLE);
			vHolder.zan.setText("赞("+result.getZan_num()+")");
		}
		if(result.getComments_num() ==null || Integer.parseInt(result.getComments_num())==0){
			vHolder.Lin_center.setVisibility(View.GONE);
		}else{
			vHolder.Lin_center.setVisibility(View.VISIBLE);
			vHolder.ping.setText("评("+result.getComments_num()+")");
		}
		if(result.getShare_num() == null || Integer.parseInt(result.getShare_num())==0){
			vHolder.Lin_right.setVisibility(View.GONE);
		}else{
			vHolder.Lin_right.setVisibility(View.VISIBLE);
			vHolder.zhuang.setText("转("+result.getShare_num()+")");
		}
		
	}
	/**
	 * Handlers capture this bind's holder and position and read the item from the result array
	 * only at click time.
	 */
	private void setClickListeners(final ViewHolder holder,final int pos) {
		holder.Lin_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.im_zan.setBackgroundResource(R.drawable.link_press);
				// Each item keeps its own flag: after its first like, that row shows "已赞过！" and
				// sends nothing.
				if(!result[pos].isZanLock()){
					result[pos].setZanLock(true);
					holder.im_zan.setBackgroundResource(R.drawable.link_press);
					// count between "赞(" and ")"
					String text = holder.zan.getText().toString().trim();
					// For "赞(3)", substring(2, 4) yields "3", so the label becomes "赞(4)".
					String str = text.substring(2, text.length() - 1);
					int num = Integer.parseInt(str);
					num++;
					holder.zan.setText("赞("+num+")");
					Map<String, String> params = new HashMap<String, String>();
					// ConstantValue.userInfo must already hold the signed-in user, or this lookup
					// throws before any request is sent.
					params.put("user_from_id", ConstantValue.userInfo.result.user_id);
					params.put("info_id", result[pos].getContent_queue_id());
					params.put("user_to_id", result[pos].getSender_id());
					params.put("module", result[pos].getMessage_type());
					
					// The lock and the shown count change locally before the server answers, and
					// neither is reverted if the request fails.
					sendZan(params);
				}else{
					PromptManager.showToast(context, "已赞过！");
				}
			}

		});
		holder.Lin_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context , HomeDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole item travels as a Serializable extra under the key "result", so Result
				// must remain Serializable for HomeDetailActivity to receive it.
				bundle.putSerializable("result", result[pos]);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		holder.Lin_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.im_zhuang.setBackgroundResource(R.drawable.share_press);
				
				// count between "转(" and ")"
				String text = holder.zhuang.getText().toString().trim();
				// For "转(12)", substring(2, 4) yields "12", so the label becomes "转(13)"; unlike
				// likes, shares have no lock and every tap adds one.
				String str = text.substring(2, text.length() - 1);
				int num = Integer.parseInt(str);
				num++;
				holder.zhuang.setText("转("+num+")");
				
				UMSocialService mController =((LSBApplication) context.getApplicationContext())
						.getUMSocialService();
			        
				// The service comes from the application object; listeners left on its config by
				// earlier shares are cleared before the panel opens.
				mController.getConfig().cleanListeners();
				mController.openShare(context, false);
			}
		});
		
	}

	/**
	 * Builds the zan URL from the parameters and request headers on the calling thread, then
	 * starts a thread that hands the GET to the HttpUtils from HttpCommonUtils; the callback
	 * answers only with toasts.
	 */
	private void sendZan(Map<String, String> params) {
		
		final String url = CommonUtils.getUrl("zan?", params, MyHeader.getHeader(context));
		LogUtil.info(HomeDetailFragment.class, url);
		
		final HttpUtils utils = HttpCommonUtils.getInstance();
		new Thread(){
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						PromptManager.showContentFailed(context);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null body shows nothing, and a parse failure shows "数据出错了" and leaves
						// result null so no status toast follows; otherwise status counts as
						// success only when it reads "true", ignoring case, and any other value
						// shows error_msg.
						if(responseInfo.result != null){
							NetResult result = null;
							try{
								result = GsonUtils.parser(responseInfo.result, NetResult.class);
							}catch(Exception e){
								PromptManager.showToast(context, "数据出错了");
							}
							if(result != null){
								if(Boolean.parseBoolean(result.status)){
									PromptManager.showToast(context, "点赞成功！");
								}else{
									PromptManager.showToast(context,  result.error_msg);
								}
							}
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Stored in each row's tag so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		ImageView headphoto;
		ImageView single_image;
		
		TextView user_name;
		TextView time;
		TextView message_type_name;
		TextView sender_content;
		TextView sender_title;
		NoScrollGridView photo_gridview;
		TextView photo_des;
		
		ImageView im_ping;
		ImageView im_zan;
		ImageView im_zhuang;
		
		TextView ping;
		TextView zan;
		TextView zhuang;
		
		ImageView split_line1;
		ImageView split_line2;
		
		LinearLayout Lin_center;
		LinearLayout Lin_right;
		LinearLayout Lin_left;
	}
}
