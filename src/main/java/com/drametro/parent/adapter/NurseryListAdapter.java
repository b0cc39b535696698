/*
 * Renders a list of Result message items as feed rows, choosing which parts of each row to show
 * from the module string given at construction. getView reuses a row's ListViewHolder through the
 * view tag and fills the avatar, sender, time, title, content and image for that module. For the
 * social modules it then writes the comment, like and share counts and binds click listeners
 * through onClickEvent. A like tap goes through sendZan, which uses each item's isZanLock flag to
 * block repeat requests. A share tap opens the share panel, and on a 200 result zhuangClick
 * reports the share to the server. Both network paths raise the count on the shared Result object
 * and call notifyDataSetChanged to redraw.
 */
package com.drametro.parent.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.NetResult;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.activity.HomeDetailActivity;
import com.drametro.parent.ui.activity.HomeShowImageActivity;
import com.drametro.parent.ui.activity.ShowUserInfoActivity;
import com.drametro.parent.ui.view.smoothimage.SquareCenterImageView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.BitmapCommonUtil;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.ThumborUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NurseryListAdapter extends BaseAdapter {

	/**
	 * Held as an Activity rather than a Context because the comment button calls
	 * startActivityForResult, which only an Activity offers.
	 */
	private Activity mContext;
	/**
	 * The list is stored by reference. Rows read from these Result objects, and like and share
	 * counts are written back into them, so the caller's list sees the new counts.
	 */
	private List<Result> result;
	/**
	 * Compared with equals against whole strings in getView. "2,14" matches only that exact text,
	 * so a value such as "14,2" falls into no branch.
	 */
	private String module;

	private boolean isNotify;

	// 自定义控件集合
	ListViewHolder listViewHolder;

	/**
	 * Loads only the teach and recipe images of modules "3" and "4". Avatars go through
	 * BitmapCommonUtil instead.
	 */
	private BitmapUtils bitmapUtils;

	public NurseryListAdapter(Activity mContext, List<Result> result,
			String model, boolean isNotify) {
		this.mContext = mContext;
		this.result = result;
		this.module = model;
		this.isNotify = isNotify;
		bitmapUtils = new BitmapUtils(mContext);
		// The same drawable serves as both the loading image and the failure image, so a row shows
		// that background while a download runs and also when it fails.
		bitmapUtils.configDefaultLoadingImage(mContext.getResources()
				.getDrawable(R.drawable.home_item_pic_bg));
		bitmapUtils.configDefaultLoadFailedImage(mContext.getResources()
				.getDrawable(R.drawable.home_item_pic_bg));
	}

	@Override
	public int getCount() {
		// A null list throws here; an empty list yields zero rows.
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The zero case returns the same value as the general case, so every row's id equals its
		// position.
		if (position == 0) {
			return 0;
		}
		return position;
	}

	int pos;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click handlers do not read this field. They capture the position handed to
		// onClickEvent, so each listener acts on its own row.
		pos = position;
		System.out.println("model = " + module);

		// Both branches leave the shared listViewHolder pointing at this row's holder, because
		// inflactListview assigns the field itself. Everything below writes through that field.
		if (convertView == null) {
			// 获取控件
			convertView = inflactListview(position);
		} else {
			listViewHolder = (ListViewHolder) convertView.getTag();
		}
		final Result bean = result.get(position);

		Log.e("abc",bean.toString()+"___________________");
		// For "10,20" only the content block is hidden. No later branch matches this module, so no
		// text, image or listener is set for these rows here.
		if (module.equals("10,20")) {
			listViewHolder.nursery_rl_content.setVisibility(View.GONE);
		}

		// In this branch, and in the same code for the other modules, send_time holds seconds and
		// is multiplied by 1000 to get milliseconds, so "1500" becomes 1500000. Here
		// Long.parseLong runs outside any try, so a null or non-numeric send_time throws out of
		// getView.
		if (module.equals("2,14")) {
			listViewHolder.nursery_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_zpz.setVisibility(View.GONE);
			listViewHolder.n_n_img_teach.setVisibility(View.GONE);
			listViewHolder.n_n_img_repice.setVisibility(View.GONE);
			// 加载头像 给予缺省图片
			BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
					listViewHolder.n_n_head, bean.getSender_head(),
					BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH,
					BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
			// 设置老师的姓名
			listViewHolder.n_n_teacher.setText(bean.getSender_name());
			// 设置回复的时间
			listViewHolder.n_n_time.setText(CommonUtils.getSpecialDate((Long
					.parseLong(bean.getSend_time()) * 1000)));
			// 设置信息的标题
			listViewHolder.n_n_msgtitle.setText(bean.getSend_title());
			// 设置信息的内容主体
			listViewHolder.n_n_content.setText(bean.getSend_content());
			// 设置信息类型
			listViewHolder.messageType.setText(bean.getMessage_type_name());

		}
		// Same filling as "2,14", except n_n_zpz is shown. Visibility is set on every call because
		// a recycled row may carry views hidden for its previous item.
		if (module.equals("6") || module.equals("1") || module.equals("7")) {
			listViewHolder.nursery_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_zpz.setVisibility(View.VISIBLE);
			listViewHolder.n_n_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_img_teach.setVisibility(View.GONE);
			listViewHolder.n_n_img_repice.setVisibility(View.GONE);
			if (module.equals("1")) {
				// Nothing in getView sets the title back to visible, and module is fixed for the
				// adapter's life, so rows of module "1" never show a title.
				listViewHolder.n_n_msgtitle.setVisibility(View.GONE);
			}
			// 加载头像 给予缺省图片
			BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
					listViewHolder.n_n_head, bean.getSender_head(),
					BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH,
					BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);

			// 设置老师的姓名
			listViewHolder.n_n_teacher.setText(bean.getSender_name());
			// 设置回复的时间
			listViewHolder.n_n_time.setText(CommonUtils.getSpecialDate((Long
					.parseLong(bean.getSend_time()) * 1000)));
			// 设置信息的标题
			listViewHolder.n_n_msgtitle.setText(bean.getSend_title());
			// 设置信息的内容主体
			listViewHolder.n_n_content.setText(bean.getSend_content());
			// 设置信息类型
			listViewHolder.messageType.setText(bean.getMessage_type_name());
		}
		// Module "3" adds the teach image under the text. All filling sits in one try, so a
		// failure stops part way and leaves later views with whatever the recycled row last held.
		if (module.equals("3")) {
			listViewHolder.nursery_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_zpz.setVisibility(View.VISIBLE);
			// These resets are needed because the null-content and empty-url cases below hide the
			// content and the image. Without them a recycled row would stay hidden for an item
			// that has both.
			listViewHolder.n_n_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_img_teach.setVisibility(View.VISIBLE);
			listViewHolder.n_n_img_repice.setVisibility(View.GONE);
			// The catch swallows any exception, for example from a non-numeric send_time, or from
			// a missing "screenW" entry when it is unboxed for the division below.
			try {
				// 加载头像 给予缺省图片
				BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
						listViewHolder.n_n_head, bean.getSender_head(),
						BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH,
						BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
				// 设置老师的姓名
				listViewHolder.n_n_teacher.setText(bean.getSender_name());
				// 设置回复的时间
				listViewHolder.n_n_time.setText(CommonUtils
						.getSpecialDate((Long.parseLong(bean
								.getSend_time()) * 1000)));
				// 设置信息的标题
				listViewHolder.n_n_msgtitle.setText(bean.getSend_title());
				// 设置信息的内容主体
				if (bean.getSend_content() == null) {
					listViewHolder.n_n_content.setVisibility(View.GONE);
				} else {
					listViewHolder.n_n_content.setText(bean.getSend_content());
				}
				// 设置信息类型
				listViewHolder.messageType.setText(bean.getMessage_type_name());
				// 设置图片 若是有图片，则显示图片
				if (bean.getUrl() != null
						&& !TextUtils.isEmpty(bean.getUrl())) {
					// The thumbnail is requested as a square one third of the screen width.
					// Integer division applies, so a screenW of 1080 gives 360 by 360 and 1000
					// gives 333.
					bitmapUtils.display(listViewHolder.n_n_img_teach, ThumborUtil.handleImage(bean.getUrl(), LSBApplication.map
                            .get("screenW") / 3, LSBApplication.map
                            .get("screenW") / 3));

				} else {
					listViewHolder.n_n_img_teach.setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}
			// Bound outside the try, so it is set even when the image is hidden. The viewer gets a
			// one-element images array at index 0, plus this view's screen position and size.
			listViewHolder.n_n_img_teach.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 图片添加点击放大事件
					Intent intent = new Intent(mContext,
							HomeShowImageActivity.class);
					String[] imgs = new String[1];
					imgs[0] = bean.getUrl();
					intent.putExtra("images", imgs);
					intent.putExtra("position", 0);
					int[] location = new int[2];
					// getLocationOnScreen writes x into index 0 and y into index 1.
					v.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);

					intent.putExtra("width",
							v.getWidth());
					intent.putExtra("height",
							v.getHeight());
					intent.putExtra("GO_BACK", -1);
					mContext.startActivity(intent);
				}
			});
		}
		// Module "4" shows the recipe image in place of content text. It uses the big avatar
		// thumbnail size and ThumborUtil.handleSmartImage rather than handleImage.
		if (module.equals("4")) {
			listViewHolder.nursery_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_zpz.setVisibility(View.VISIBLE);
			listViewHolder.n_n_content.setVisibility(View.GONE);
			listViewHolder.n_n_img_teach.setVisibility(View.GONE);
			listViewHolder.n_n_img_repice.setVisibility(View.VISIBLE);

			try {
				// 加载头像 给予缺省图片
				BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
						listViewHolder.n_n_head, bean.getSender_head(),
						BitmapCommonUtil.DEFAULT_THUMB_BIG_WIDTH,
						BitmapCommonUtil.DEFAULT_THUMB_BIG_HEIGHT);
				// 设置老师的姓名
				listViewHolder.n_n_teacher.setText(bean.getSender_name());
				// 设置回复的时间
				listViewHolder.n_n_time.setText(CommonUtils
						.getSpecialDate((Long.parseLong(bean
								.getSend_time()) * 1000)));
				// 设置信息的标题
				listViewHolder.n_n_msgtitle.setText(bean.getSend_title());
				// 设置图片 若是有网图片，则显示图片
				if (bean.getUrl() != null
						&& !TextUtils.isEmpty(bean.getUrl())) {
					// Uses the same one-third-width square as the teach image, so 720 gives 240 by
					// 240.
					bitmapUtils.display(listViewHolder.n_n_img_repice, ThumborUtil.handleSmartImage(bean.getUrl(), LSBApplication.map
                            .get("screenW") / 3, LSBApplication.map
                            .get("screenW") / 3));

				} else {
					listViewHolder.n_n_img_repice.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			// Sends the same extras as the teach-image listener, so HomeShowImageActivity sees
			// both image kinds alike.
			listViewHolder.n_n_img_repice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//图片添加点击放大事件
					
					String img[]=new String[1];
					img[0]=bean.getUrl();
					
					Intent intent_showimg=new Intent(mContext,HomeShowImageActivity.class);
					intent_showimg.putExtra("images", img);
					intent_showimg.putExtra("position", 0);
					int[] location=new int[2];
					v.getLocationOnScreen(location);
					intent_showimg.putExtra("locationX", location[0]);
					intent_showimg.putExtra("locationY", location[1]);
					
					intent_showimg.putExtra("width",v.getWidth());
					intent_showimg.putExtra("height", v.getHeight());
					intent_showimg.putExtra("GO_BACK", -1);
					mContext.startActivity(intent_showimg);
					
				}
			});
		}

			// The counts are shown as their stored strings, with null shown as 0. So comments_num
			// "12" gives "评(12)", and null gives "评(0)". All three menus are made visible in both
			// arms. The listeners are rebound here on every call, so a recycled row acts on its
			// current position.
			if (module.equals("6") || module.equals("1")|| module.equals("7") || module.equals("3") 
					|| module.equals("4") || module.equals("2,14") ) {
            if (bean.comments_num == null) {

                listViewHolder.menu_center.setVisibility(View.VISIBLE);
                listViewHolder.ping.setText("评(0)");
            } else {
                listViewHolder.menu_center.setVisibility(View.VISIBLE);
                listViewHolder.ping.setText("评(" + bean.comments_num + ")");
            }
    
            if (bean.zan_num == null) {
                listViewHolder.menu_right.setVisibility(View.VISIBLE);
                listViewHolder.zan.setText("赞(0)");
            } else {
                listViewHolder.menu_right.setVisibility(View.VISIBLE);
                listViewHolder.zan.setText("赞(" + bean.zan_num + ")");
            }

			if (bean.share_num == null) {

				listViewHolder.menu_left.setVisibility(View.VISIBLE);
				listViewHolder.zhuan.setText("转(0)");
			} else {
				listViewHolder.menu_left.setVisibility(View.VISIBLE);
				listViewHolder.zhuan.setText("转(" + bean.share_num + ")");
			}

			// 实现点击监听同时解决数据错位的问题
			onClickEvent(listViewHolder, position);

		}

		// Each tap on the avatar opens the sender's page. The sender id travels as the
		// serializable "user_id", and GO_BACK is set to -1.
		if (module.equals("6") || module.equals("1") || module.equals("7") || module.equals("3") || module.equals("4") || module.equals("2,14")) {

			// 点击事件 头像
			listViewHolder.n_n_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 进入主页
					Log.e("abc", "onClick-----------------------n_n_head"+bean.getSender_id()+"----------"+bean.getSender_name());
					Intent intent = new Intent(mContext,
							ShowUserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user_id", bean.getSender_id());
					intent.putExtras(bundle);
					intent.putExtra("GO_BACK", -1);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/*
	 * 
	 * 分享用的数据
	 */

	public String shareImgUrl = "";
	/**
	 * These share fields are instance state filled by the share handler from the tapped item, then
	 * consumed when the share content is built.
	 */
	public String shareContent = "";
	public String shareTitle = "";
	public String targetUrl = "";
	public UMImage umImg = null;

	/*
	 * 
	 * 
	 * 发送请求赞的方法
	 */
	private void sendZan(Map<String, String> params, final int position) {
		// Builds the GET URL from the "zan?" path, the params and the request header. A fresh
		// HttpUtils with cache expiry 0 is used, so a repeated like URL is not answered from the
		// HTTP cache.
		String url = CommonUtils.getUrl("zan?", params,
				MyHeader.getHeader(mContext));
		final HttpUtils utils = new HttpUtils();
		utils.configDefaultHttpCacheExpiry(0);
		// position indexes result when the response arrives. The list must keep its order and
		// size until then, or the flag and count land on another item, or get throws.
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								// 这里表明 没有成功，此时，可以显示 数据加载失败 的图片并且提示
								PromptManager.showContentFailed(mContext);
								// The lock is released on failure so the user can tap like again
								// for this item.
								result.get(position).isZanLock=false;
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								NetResult netbean = null;
								try {
									netbean = GsonUtils.parser(response.result,
											NetResult.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// A parse failure leaves netbean null: no toast is shown, and the
								// lock is still released below. On success the count is raised
								// locally, "4" to "5", and notifyDataSetChanged redraws without
								// reloading. A null zan_num, shown as 0, becomes "1".
								if (netbean != null && "true".equals(netbean.status)) {
									// 表明请求成功，
									result.get(position)
											.setZan_num(
													String.valueOf((result.get(position).getZan_num() == null ? 0 : Integer
															.parseInt(result
																	.get(position)
																	.getZan_num())) + 1));
									notifyDataSetChanged();
								} else if (netbean != null) {
									PromptManager.showToast(mContext, netbean.error_msg);
								}
								// The lock is released only after the count update and any toast,
								// so a tap made while the response is handled is still ignored.
								result.get(position).isZanLock=false;
							}
						});
			}
		}.start();

	}

	/**
	 * 列表相应的点击事件
	 */
	private void onClickEvent(ListViewHolder holder, int pos) {
		// fPos is the copy that all three listeners capture. Because getView binds new listeners
		// on each call, it always matches the row's current item.
		final int fPos = pos;
		/*
		 * 赞点击事件
		 */
		holder.menu_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server receives the item's content_queue_id, the logged-in user as sender of
				// the like, the item's sender as receiver, and the item's message_type as module.
				Map<String, String> params = new HashMap<String, String>();
				params.put("info_id",
						result.get(fPos).content_queue_id);
				params.put("user_from_id", LSBApplication.getInstance()
						.getLoginInfo().result.user_id);
				params.put("user_to_id", result.get(fPos)
						.sender_id);
				params.put("module", result.get(fPos).message_type);
                // The flag is checked and set on the click thread before the request starts, so a
                // second tap while a like is pending sends nothing. The params map is still built
                // each time.
                if(!result.get(fPos).isZanLock){
					result.get(fPos).isZanLock=true;
					sendZan(params,fPos);
					
				}
			}
		});

		/*
		 * 评点击事件
		 */
		holder.menu_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the whole Result as a serializable under "result", together with clickCom
				// true and type "2", and waits for a result under request code 1.
				Intent intent = new Intent(mContext, HomeDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("result", result.get(fPos));
				intent.putExtra("clickCom", true);
				intent.putExtra("GO_BACK", -1);
				bundle.putString("type", "2");
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 1);
			}
		});

		/*
		 * 转点击事件
		 */
		holder.menu_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int mpos = fPos;
				System.out.println("mpos = " + mpos);
				UMSocialService mController = ((LSBApplication) mContext
						.getApplicationContext()).getUMSocialService();
				// The UMSocialService comes from the application and is shared by every tap. Each
				// tap registers a new SnsPostListener below, so earlier listeners are cleared
				// first. Otherwise one share could also report earlier items.
				mController.getConfig().cleanListeners();
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				// 添加微信朋友圈
				// 支持微信朋友圈
				UMWXHandler wxCircleHandler = new UMWXHandler(mContext,
						"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
				// result.get throws on a bad index. The null check below only covers a null
				// element stored in the list.
				final Result info = result.get(mpos);
				Log.e("abc", info.toString()+"-------------------------info.toString()");
				if (info != null) {
					// The share time is in seconds from integer division, so a clock of 12345678
					// ms gives share_time=12345.
					targetUrl = ConstantValue.SHARE_URL + "view?id=" +
							info.getContent_queue_id() + "&share_user_id=" +
							info.getSender_id() + "&share_time=" +
							Calendar.getInstance().getTimeInMillis() / 1000;

					shareTitle = info.getSend_title();
					// An item with content text shares that text, plus its url when present.
					// Without content, message types 13, 3 and 4 share their type name and url.
					// Any photo_url array then overrides both, so 3 photos in album A give
					// "上传了3张照片到《A》" with the first photo. parseInt throws on a non-numeric
					// message_type.
					if (info.getSend_content() != null && TextUtils.isEmpty(info.getSend_content()) == false) {
						shareContent = info.getSend_content();

						if (info.getUrl() != null) {
							shareImgUrl = info.getUrl();
						}

					} else {

						if (Integer.parseInt(info.getMessage_type()) == 13|| Integer.parseInt(info.getMessage_type()) == 3
								|| Integer.parseInt(info.getMessage_type()) == 4) {

							shareImgUrl = info.getUrl();
							shareTitle = info.getSend_title();
							shareContent = info.getMessage_type_name();
						}

						if (info.getPhoto_url() != null && info.getPhoto_url().length > 0) {
							Log.e("HomeAdapter",info.getPhoto_url()[0]+"------------GETPHOTO_URL");
							shareContent = "上传了" + info.getPhoto_url().length + "张照片到《" + info.getAlbum_name() + "》";
							shareImgUrl = info.getPhoto_url()[0];

						}
					}
				}
				Log.e("abc", "targetUrl = "+targetUrl);
				// 没有图片地址时使用应用图标
				if(TextUtils.isEmpty(shareImgUrl)){
					umImg = new UMImage(mContext, BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.ic_launcher));
					mController.setShareMedia(umImg);
					weixinContent.setShareImage(umImg);
					umImg = null;
				}else{
					umImg = new UMImage(mContext, shareImgUrl);
					weixinContent.setShareImage(umImg);
					mController.setShareMedia(umImg);
					shareImgUrl = "";
					umImg = null;
				}

				// The share fields are instance fields reused across taps. Each nonempty one is
				// reset to "" once applied, so the next tap's checks start empty; a null one (an item
				// without a title, say) counts as empty. umImg is always left null.
				if (!TextUtils.isEmpty(shareTitle)) {
					weixinContent.setTitle(shareTitle);
					wxCircleHandler.setTitle(shareTitle);
					shareTitle = "";
				}

				if (!TextUtils.isEmpty(shareContent)) {
					weixinContent.setShareContent(shareContent);
					mController.setShareContent(shareContent);
					shareContent = "";
				}

				if (!targetUrl.equals("")) {
					weixinContent.setTargetUrl(targetUrl);
					wxCircleHandler.setTargetUrl(targetUrl);
					targetUrl = "";
				}

				// Set after the image media above, so the WeChat content object, carrying title,
				// text, link and image, is the last media given to the controller.
				mController.setShareMedia(weixinContent);

				// The listener is registered after openShare returns; the share result arrives
				// through it once the user finishes on the chosen platform.
				mController.openShare(mContext, false);

				mController.registerListener(new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Only code 200 reports the share to the server. Any other code shows a
						// toast with the code, and -101 also adds a no-authorization note, so
						// 40000 shows "分享失败[40000] ".
						if (eCode == 200) {
							// 分享成功后给服务器发送信息
							zhuangClick(info);
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(mContext, "分享失败[" + eCode + "] " +
									eMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

		});

	}

	/*
	 * 
	 * 转点击事件的处理
	 */
	private void zhuangClick(final Result mResult) {
		// Sends the same params as a like, except the sender id is read from
		// ConstantValue.userInfo rather than the application's login info.
		Log.e("abc", "zhuanClick----------------");
		Map<String, String> params = new HashMap<String, String>();
		params.put("info_id", mResult.getContent_queue_id());
		params.put("user_from_id", ConstantValue.userInfo.result.user_id);
		params.put("user_to_id", mResult.getSender_id());
		params.put("module", mResult.getMessage_type());

		final String url = CommonUtils.getUrl("share?", params,
				MyHeader.getHeader(mContext));
		// Unlike sendZan, this uses the shared HttpCommonUtils instance and sets both the current
		// cache expiry and the cache size to 0 before the request.
		final HttpUtils utils = HttpCommonUtils.getInstance();
		utils.configCurrentHttpCacheExpiry(0);
		utils.configHttpCacheSize(0);

		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								// 这里表明 没有成功，此时，可以显示 数据加载失败 的图片并且提示
								PromptManager.showContentFailed(mContext);
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {

								NetResult netbean = GsonUtils.parser(response.result, NetResult.class);
								// Boolean.parseBoolean accepts "true" in any letter case; anything
								// else counts as failure. On success share_num rises locally, "7"
								// to "8"; a null one, shown as 0, becomes "1".
								if (Boolean.parseBoolean(netbean.status)) {

										mResult.setShare_num(String
												.valueOf((mResult.getShare_num() == null ? 0 : Integer
														.parseInt(mResult
																.getShare_num())) + 1));
										// mResult is the same object held in result, so
										// notifyDataSetChanged redraws its row with the new share
										// count.
										notifyDataSetChanged();
										Log.e("abc", "listviewHolder.zhuan = "+num_zhuan);
										
										// 显示Toast
										PromptManager.showToast(mContext, "转成功！");
										// After a successful share, this sends the
										// "com.parent.android.USER_ACTION" broadcast with no
										// extras.
										Intent intentBroadcast = new Intent(
												"com.parent.android.USER_ACTION");
										mContext.sendBroadcast(intentBroadcast);
									

								} else {// status 不为 true 时显示错误原因
									PromptManager.showToast(mContext, netbean.error_msg);
									Log.e("abc", netbean.error_msg + "---------------------status false");
								}
							}
						});
			}

		}.start();

	}

	int num;
	int num_zhuan;
	private boolean iszhuang=false;

	View topview=null;

	/**
	 * 获取控件视图
	 * 
	 * @param postion
	 *            每一项的位置
	 * @return 返回当前的视图控件对象
	 */
	private View inflactListview(final int postion) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.nursery_list_item, null, false);

		// A fresh holder goes into the shared field for getView to use now, and into the view's
		// tag so a recycled convertView can hand it back later.
		listViewHolder = new ListViewHolder();
		listViewHolder.nursery_rl_content = (RelativeLayout) view
				.findViewById(R.id.nursery_rl_content);
		listViewHolder.n_n_zpz = (LinearLayout) view.findViewById(R.id.n_n_zpz);
		listViewHolder.n_n_head = (CircularImage) view
				.findViewById(R.id.n_n_head);
		listViewHolder.n_n_teacher = (TextView) view
				.findViewById(R.id.n_n_teacher);
		listViewHolder.n_n_time = (TextView) view.findViewById(R.id.n_n_time);
		listViewHolder.n_n_content = (TextView) view
				.findViewById(R.id.n_n_content);
		listViewHolder.n_n_msgtitle = (TextView) view
				.findViewById(R.id.n_n_megtitle);
		// 图片
		listViewHolder.n_n_img_teach = (SquareCenterImageView) view
				.findViewById(R.id.n_n_img_teach);
		listViewHolder.n_n_img_repice = (SquareCenterImageView) view
				.findViewById(R.id.n_n_img_repice);
		// 菜单的布局
		listViewHolder.menu_left = (LinearLayout) view
				.findViewById(R.id.nn_left);
		listViewHolder.menu_center = (LinearLayout) view
				.findViewById(R.id.nn_center);

		listViewHolder.menu_right = (LinearLayout) view
				.findViewById(R.id.nn_right);
		// 每项的图标
		listViewHolder.im_ping = (ImageView) view.findViewById(R.id.nn_im_ping);

		listViewHolder.im_zan = (ImageView) view.findViewById(R.id.nn_im_zan);

		listViewHolder.im_zhuang = (ImageView) view
				.findViewById(R.id.nn_im_zhuang);

		// 菜单的汉字
		listViewHolder.ping = (TextView) view.findViewById(R.id.nn_ping);
		listViewHolder.zan = (TextView) view.findViewById(R.id.nn_zan);
		listViewHolder.zhuan = (TextView) view.findViewById(R.id.nn_zhuan);
		// These tags record the position only at inflate time and are not updated when the row is
		// reused. The click handlers use fPos instead. setId replaces im_zan's id with the
		// position, so a later lookup by R.id.nn_im_zan on this row will not find it.
		listViewHolder.menu_left.setTag(postion);

		listViewHolder.im_zan.setTag(postion);
		listViewHolder.im_zan.setId(postion);
		listViewHolder.menu_center.setTag(postion);
		listViewHolder.menu_right.setTag(postion);
		listViewHolder.messageType = (TextView) view.findViewById(R.id.message_type);

		// Without this tag, getView's recycle branch would read a null holder for this row.
		view.setTag(listViewHolder);
		return view;
	}

	/**
	 * 把图片地址按换行拼接成一个字符串
	 * 
	 * @param intentresult
	 *            图片地址
	 * @return 按换行拼接后的字符串
	 */
	private String getPhotoUrls(String[] intentresult) {
		// Appends CRLF after every entry, the last one included, so {"a","b"} gives "a\r\nb\r\n".
		// An empty array gives "", and a null array throws.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < intentresult.length; i++) {
			buf.append(intentresult[i] + "\r\n");
		}
		return buf.toString();
	}

	/**
	 * 自定义控件的内部类
	 * 
	 */
	class ListViewHolder {

		/**
		 * One holder is made per inflated row and keeps the looked-up views, so recycled rows skip
		 * findViewById.
		 */
		RelativeLayout nursery_rl_content;

		LinearLayout n_n_zpz;
		CircularImage n_n_head;
		TextView n_n_teacher, n_n_time, n_n_content, n_n_msgtitle;
		SquareCenterImageView n_n_img_teach;
		SquareCenterImageView n_n_img_repice;
		LinearLayout menu_left, menu_right,menu_center;
		TextView messageType;

		ImageView im_ping, im_zan, im_zhuang;

		// 菜单上的汉字
		// 评 赞 转
		TextView ping, zan, zhuan;

	
	}
	
	
}
