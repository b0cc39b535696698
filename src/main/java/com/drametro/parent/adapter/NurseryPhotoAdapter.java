/*
 * A list adapter over an array of Result beans that draws each row in one of two modes, picked by
 * the type string given to the constructor. In "bj" mode a row shows an album cover, album name
 * and photo count. In "zj" mode it shows a post: the sender's avatar, name, time and title, then
 * one picture or a grid of pictures, then comment, like and share buttons with their counts.
 * inflactListview builds a row and its ListViewHolder, and getView fills the holder in place.
 * onClickEvent then binds the three buttons, and the like button also sends a request to the
 * server.
 */
package com.drametro.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.NetResult;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.activity.HomeDetailActivity;
import com.drametro.parent.ui.activity.ShowUserInfoActivity;
import com.drametro.parent.ui.view.MyGridView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.BitmapCommonUtil;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.ThumborUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

public class NurseryPhotoAdapter extends BaseAdapter {
	private Context mContext;
	private Result result[];
	/**
	 * Picks the row mode: "bj" binds the album views, "zj" binds the post views; any other value
	 * returns the inflated row without filling it.
	 */
	private String type;
	View topview = null;
	/**
	 * Holder of the row being bound: inflactListview sets it for a new row and getView reads it
	 * from a reused row's tag, so everything in getView writes through it.
	 */
	ListViewHolder listViewHolder = null;
	private boolean iszan, iszhuang;

	/**
	 * bitmapUtil is created here once and reused for every avatar that getView loads.
	 */
	public NurseryPhotoAdapter(Context mContext, Result result[], String type) {
		this.mContext = mContext;
		this.result = result;
		this.type = type;
		bitmapUtil = new BitmapUtils(mContext);
	}

	/**
	 * result must be non-null, since its length is read directly; an empty array gives an empty
	 * list.
	 */
	public int getCount() {
		return result.length;
	}

	public Object getItem(int position) {
		return result[position];
	}

	/**
	 * Returns the position in every case, because the zero branch yields the same value.
	 */
	public long getItemId(int position) {
		return position == 0 ? 0 : position;
	}

	int pos;

	public View getView(final int position, View convertView, ViewGroup parent) {
		pos = position;
		// Either branch leaves listViewHolder pointing at this row's holder before any view is
		// filled.
		if (convertView == null) {
			convertView = inflactListview(position);
		} else {
			listViewHolder = (ListViewHolder) convertView.getTag();
		}
		final Result bean = result[position];
		if (type.equals("bj")) {
			// Each row's layout holds the views for both modes, so each branch shows its own block
			// and hides the other.
			listViewHolder.nursery_rl_photo.setVisibility(View.VISIBLE);
			listViewHolder.nursery_rl_content.setVisibility(View.GONE);
			// 查看相册相关 开始
			try {
				// A failed cover load is caught and printed, so the album name and count are still
				// set below.
				BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
						listViewHolder.nur_ic_photo, bean.getUrl(),
						BitmapCommonUtil.DEFAULT_THUMB_BIG_WIDTH,
						BitmapCommonUtil.DEFAULT_THUMB_BIG_HEIGHT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			listViewHolder.nur_n_photo.setText(bean.getAlnum_name());
			listViewHolder.nur_n_count.setText("(" + bean.getPhoto_count()
					+ ")");
			// 查看相册相关 结束
		}
		if (type.equals("zj")) {
			listViewHolder.nursery_rl_photo.setVisibility(View.GONE);
			// Avatar listener and header texts are rebound on every call; send_time is parsed as
			// seconds and multiplied by 1000, so "60" reaches convertData as 60000 ms, and a
			// non-numeric value throws here.
			listViewHolder.nursery_rl_content.setVisibility(View.VISIBLE);
			// 图像
			try {
				bitmapUtil.display(listViewHolder.n_n_head,
						ThumborUtil.handleSmartImage(bean.getUrl(), 50, 50));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The listener is replaced on each bind, so a reused row opens ShowUserInfoActivity
			// with the Result at its current position, marked with GO_BACK -1.
			listViewHolder.n_n_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ShowUserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("result", result[position]);
					intent.putExtras(bundle);
					intent.putExtra("GO_BACK", -1);
					mContext.startActivity(intent);

				}
			});
			// 老师
			listViewHolder.n_n_teacher.setText(bean.getSender_name());
			// 发帖时间
			listViewHolder.n_n_time.setText(CommonUtils.convertData(Long
					.parseLong(bean.getSend_time()) * 1000));
			// 标题
			listViewHolder.n_n_p_title.setText(bean.getSend_title());
			// 上传了几张 照片的描述
			listViewHolder.baby_txt_photo_desc.setText("上传了"
					+ bean.getPhoto_count() + "张照片 <<宝贝相册>>");
			// The grid first gets an adapter built with null; the branches below put in a photo
			// adapter only when photo_url has more than one entry.
			GridViewAdatper adapter = new GridViewAdatper(null, mContext);
			listViewHolder.gridview.setAdapter(adapter); // 设置GridView的adapter
			listViewHolder.gridview.setSelector(new ColorDrawable(0));
			// Picture layout by photo count: none hides the picture area and its caption, 1 shows
			// a single image, 4 a grid of 2 columns (2 rows of 2), and any other count, such as 5,
			// a 3-column grid (2 rows).
			if (bean.photo_url == null) {
				listViewHolder.sigleimg.setVisibility(View.GONE);
				listViewHolder.baby_txt_photo_desc.setVisibility(View.GONE);
				listViewHolder.gridview.setVisibility(View.GONE);
			} else {
				if (bean.photo_url.length == 1) {
					listViewHolder.sigleimg.setVisibility(View.VISIBLE);
					listViewHolder.baby_txt_photo_desc.setVisibility(View.VISIBLE);
					listViewHolder.gridview.setVisibility(View.GONE);
					// 图像
					BitmapUtils bitmapUtils = new BitmapUtils(mContext);
					// Each bind makes its own BitmapUtils for this image and asks for a 250 by 250
					// thumbnail of the only URL.
					bitmapUtils
							.display(listViewHolder.sigleimg, ThumborUtil
									.handleSmartImage(bean.photo_url[0], 250,
											250));
				} else {
					if (bean.photo_url.length == 4) {
						listViewHolder.gridview.setVisibility(View.VISIBLE);
						listViewHolder.gridview.setNumColumns(2);
						listViewHolder.baby_txt_photo_desc.setVisibility(View.VISIBLE);
						listViewHolder.sigleimg.setVisibility(View.GONE);
						NurseryPhotoGridViewAdatper photoAdapter = new NurseryPhotoGridViewAdatper(
								bean.photo_url, mContext);
						listViewHolder.gridview.setAdapter(photoAdapter);
						listViewHolder.gridview.setSelector(new ColorDrawable(0));
					} else {
						// This branch also catches an empty photo_url array, which gives a
						// 3-column grid with no cells; the transparent selector set above stays on
						// the grid.
						listViewHolder.gridview.setVisibility(View.VISIBLE);
						listViewHolder.baby_txt_photo_desc.setVisibility(View.VISIBLE);
						listViewHolder.sigleimg.setVisibility(View.GONE);
						NurseryPhotoGridViewAdatper photoAdapter = new NurseryPhotoGridViewAdatper(
								bean.photo_url, mContext);
						listViewHolder.gridview.setNumColumns(3);
						listViewHolder.gridview.setAdapter(photoAdapter);
					}
				}

			}
			// A null count hides its button, so the like handler only runs on rows whose text has
			// the "赞(n)" form it parses.
			if (bean.comments_num == null) {
				listViewHolder.menu_center.setVisibility(View.GONE);
			} else {
				listViewHolder.menu_center.setVisibility(View.VISIBLE);
				listViewHolder.ping.setText("评" + "(" + bean.comments_num + ")");
			}
			if (bean.zan_num == null) {
				listViewHolder.menu_right.setVisibility(View.GONE);
			} else {
				listViewHolder.menu_right.setVisibility(View.VISIBLE);
				listViewHolder.zan.setText("赞" + "(" + bean.zan_num + ")");
			}
			if (bean.share_num == null) {
				listViewHolder.menu_left.setVisibility(View.GONE);
			} else {
				listViewHolder.menu_left.setVisibility(View.VISIBLE);
				listViewHolder.zhuan.setText("转" + "(" + bean.share_num + ")");
			}
			// 设置单击事件
			onClickEvent(listViewHolder, position);
		}
		// The row is returned even when type matched neither mode.
		return convertView;
	}

	/**
	 * Binds the three menu handlers to this holder and position: menu_right (赞) likes, menu_left
	 * (转) shares. menu_right's tag carries the position that its handler reads back.
	 */
	private void onClickEvent(final ListViewHolder holder, final int pos) {
		// 复用的条目需要更新位置
		holder.menu_right.setTag(pos);
		// Liking updates the screen before the server answers: the icon changes and the shown
		// count goes up by one whatever the request returns.
		holder.menu_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.im_zan.setBackgroundResource(R.drawable.link_press);
				String text = holder.zan.getText().toString().trim();
				// Cuts off the label and the brackets: "赞(12)" gives "12", which becomes 13 and is
				// written back as "赞(13)".
				String str = text.substring(2, text.length() - 1);
				int num = Integer.parseInt(str);
				num++;
				holder.zan.setText("赞(" + num + ")");
				// Reads the position that onClickEvent stored as menu_right's tag at the last
				// bind, so a reused row sends the Result it shows now.
				int pos = (Integer) v.getTag(); // 获取位置
				PromptManager.showToast(mContext, pos + "");
				// 点赞链接
				Map<String, String> params = new HashMap<String, String>();
				// The request carries the post id, the logged-in user as sender, the post's sender
				// as receiver, and the post's message type as module.
				params.put("info_id",
						result[pos].getContent_queue_id());
				// 用户id
				params.put("user_from_id", ConstantValue.userInfo.result.user_id);
				// 接收消息人的id
				params.put("user_to_id",
						result[pos].sender_id);
				// 消息模块
				params.put("module", result[pos].message_type);
				// One shared HttpUtils comes from HttpCommonUtils for every like.
				HttpUtils utils = HttpCommonUtils.getInstance();
				final String url = CommonUtils.getUrl("zan?",
						params, MyHeader.getHeader(mContext));
				LogUtil.info(HomeAdapter.class, url);
				// The GET is started from a new thread; the callback shows a failure prompt, or,
				// once the reply is parsed into NetResult, a success or error toast.
				Thread thread = new Thread() {
					public void run() {
						utils.send(HttpRequest.HttpMethod.GET, url,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										PromptManager
												.showContentFailed(mContext);
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> response) {
										NetResult nResult = GsonUtils.parser(
												response.result,
												NetResult.class);
										// parseBoolean is true only for "true" in any case; any
										// other status, null included, shows the server's
										// error_msg.
										if (Boolean.parseBoolean(nResult.status)) {
											PromptManager.showToast(mContext,
													"点赞成功！");
										} else {
											PromptManager.showToast(mContext,
													nResult.error_msg);
										}
									}
								});
					}
				};
				thread.start();
			}
		});
		// Uses onClickEvent's pos captured at bind time to open HomeDetailActivity with that
		// Result and GO_BACK -1.
		holder.menu_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HomeDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("result", result[pos]);
				intent.putExtras(bundle);
				intent.putExtra("GO_BACK", -1);
				mContext.startActivity(intent);
			}
		});
		holder.menu_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				holder.im_zhuan
						.setBackgroundResource(R.drawable.share_press);
				// Like the like count, "转(3)" becomes "转(4)", but no request is sent for a share;
				// only the shown text changes.
				String text = holder.zhuan.getText().toString().trim();
				String str = text.substring(2, text.length() - 1);
				int num = Integer.parseInt(str);
				num++;
				holder.zhuan.setText("转(" + num + ")");
				// Opens the share panel of the application's UMSocialService; mContext must be an
				// Activity, or the cast on the next line throws.
				UMSocialService mController = ((LSBApplication) mContext
						.getApplicationContext()).getUMSocialService();
				mController.openShare((Activity) mContext, false);
			}
		});
	}

	/**
	 * Inflates nursery_photo_item, finds the views of both modes into a new holder, stores it in
	 * listViewHolder and on the view, and returns the view unfilled.
	 */
	private View inflactListview(int postion) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.nursery_photo_item, null, false);
		listViewHolder = new ListViewHolder();
		listViewHolder.nursery_rl_photo = (RelativeLayout) view
				.findViewById(R.id.nursery_rl_photo);
		listViewHolder.nursery_rl_content = (LinearLayout) view
				.findViewById(R.id.nursery_rl_content);
		// 查看相册相关 开始
		listViewHolder.nur_ic_photo = (ImageView) view
				.findViewById(R.id.nur_ic_photo);
		listViewHolder.nur_n_photo = (TextView) view
				.findViewById(R.id.nur_n_photo);
		listViewHolder.nur_n_count = (TextView) view
				.findViewById(R.id.nur_n_count);
		listViewHolder.ic_n_arrow = (ImageView) view
				.findViewById(R.id.ic_n_arrow);
		// 查看相册相关 结束
		// 图像
		listViewHolder.n_n_head = (CircularImage) view
				.findViewById(R.id.n_n_head);
		// 老师
		listViewHolder.n_n_teacher = (TextView) view
				.findViewById(R.id.n_n_teacher);
		// 发帖时间
		listViewHolder.n_n_time = (TextView) view.findViewById(R.id.n_n_time);
		// 上传了几张 照片的描述
		listViewHolder.baby_txt_photo_desc = (TextView) view.findViewById(R.id.baby_txt_photo_desc);
		// 标题
		listViewHolder.n_n_p_title = (TextView) view
				.findViewById(R.id.n_n_p_title);
		// 单张图片
		listViewHolder.sigleimg = (ImageView) view.findViewById(R.id.sigleimg);
		// 图片GridView
		listViewHolder.gridview = (MyGridView) view.findViewById(R.id.gridview);
		// 转
		listViewHolder.menu_left = (LinearLayout) view.findViewById(R.id.nn_left);
		// Only an initial tag; the like handler reads the tag onClickEvent puts on menu_right.
		listViewHolder.menu_left.setTag(postion); // 向LinearLayout传递一个position参数
		// 评
		listViewHolder.menu_center = (LinearLayout) view
				.findViewById(R.id.nn_center);
		// 赞
		listViewHolder.menu_right = (LinearLayout) view.findViewById(R.id.nn_right);
		// 默认发帖图
		listViewHolder.im_ping = (ImageView) view.findViewById(R.id.nn_im_ping);
		listViewHolder.im_zan = (ImageView) view.findViewById(R.id.nn_im_zan);
		listViewHolder.im_zhuan = (ImageView) view
				.findViewById(R.id.nn_im_zhuan);
		// 评
		listViewHolder.ping = (TextView) view.findViewById(R.id.nn_ping);
		// 赞
		listViewHolder.zan = (TextView) view.findViewById(R.id.nn_zan);
		// 转
		listViewHolder.zhuan = (TextView) view.findViewById(R.id.nn_zhuan);
		// The tag is how getView gets the holder back when the list hands this view in again for
		// reuse.
		view.setTag(listViewHolder);

		return view;
	}

	/**
	 * Holds both the album views and the post views of one row, so a row can switch mode by
	 * visibility alone.
	 */
	class ListViewHolder {
		RelativeLayout nursery_rl_photo;
		LinearLayout nursery_rl_content;
		// 查看相册
		TextView nur_n_photo, nur_n_count;
		ImageView nur_ic_photo, ic_n_arrow;
		// 图像
		CircularImage n_n_head;
		// 老师
		TextView n_n_teacher;
		// 发帖时间
		TextView n_n_time;
		// 标题
		TextView n_n_p_title;
		TextView baby_txt_photo_desc;
		// 单张图片
		ImageView sigleimg;
		// 图片GridView
		MyGridView gridview;
		// 评，赞，转
		TextView ping, zan, zhuan;
		// 转
		LinearLayout menu_left;
		// 评
		LinearLayout menu_center;
		// 赞
		LinearLayout menu_right;
		// 默认发帖图
		ImageView im_ping;
		ImageView im_zan;
		ImageView im_zhuan;
	}

	/**
	 * Created in the constructor; used only for the 50 by 50 avatar thumbnails.
	 */
	private BitmapUtils bitmapUtil;
}
