/*
 * getView binds one Result into a reused row through a ViewHolder. Every visibility is set again
 * on each bind, because the row may have shown a different kind of item before. Optional text goes
 * through show, which hides a view whose text is empty. The content block shows only when its text
 * or picture does, and the photo grid gets a new HomeGridViewAdatper on each bind.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.view.MyGridView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.BitmapCommonUtil;
import com.drametro.parent.utils.CommonUtils;

import java.util.List;

/**
 * The home feed's rows (HomeFragment): the sender's photo, name, time and the item's type, its
 * title and text, a single picture or a grid of photos with the album line, and the counts of
 * likes, comments and shares. The list shows the given list itself, so its owner adds to it and
 * calls notifyDataSetChanged; tapping a row opens the item's detail, where it is liked, commented
 * and shared.
 */
public class HomeAdapter extends ArrayAdapter<Result> {

	public HomeAdapter(Context context, List<Result> result) {
		super(context, R.layout.home_listview_item, result);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_listview_item, null);
			holder = new ViewHolder();
			holder.head_photo = (ImageView) convertView.findViewById(R.id.head_photo);
			holder.sender_name = (TextView) convertView.findViewById(R.id.sender_name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.message_type_name = (TextView) convertView.findViewById(R.id.message_type_name);
			holder.sender_title = (TextView) convertView.findViewById(R.id.sender_title);
			holder.home_list_content = (LinearLayout) convertView.findViewById(R.id.home_list_content);
			holder.send_content = (TextView) convertView.findViewById(R.id.send_content);
			holder.single_image = (ImageView) convertView.findViewById(R.id.home_single_image);
			holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
			holder.album_name = (TextView) convertView.findViewById(R.id.homelist_alblum_name);
			holder.table_layout = convertView.findViewById(R.id.table_layout);
			holder.zan = (TextView) convertView.findViewById(R.id.homeList_zan);
			holder.ping = (TextView) convertView.findViewById(R.id.homeList_ping);
			holder.zhuang = (TextView) convertView.findViewById(R.id.homeList_zhuang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Result bean = getItem(position);
		// A failure while loading the sender photo is printed and skipped, so the rest of the row
		// still binds.
		try {
			BitmapCommonUtil.DisplayhandleSmartServerImage(getContext(), holder.head_photo, bean.getSender_head(),
					BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH, BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.sender_name.setText(bean.getSender_name());
		// send_time is in seconds, and multiplying by 1000 gives milliseconds. Long.parseLong
		// throws NumberFormatException for a null or non-numeric value.
		holder.time.setText(CommonUtils.getSpecialDate(Long.parseLong(bean.getSend_time()) * 1000));
		holder.message_type_name.setText(bean.getMessage_type_name());
		show(holder.sender_title, bean.getSend_title());
		// an album's post has its description where others have their text
		show(holder.send_content, bean.getSend_content() != null ? bean.getSend_content() : bean.getPhoto_desc());
		// A null or empty url hides the single picture; otherwise it loads at the middle thumbnail
		// size.
		if (TextUtils.isEmpty(bean.getUrl())) {
			holder.single_image.setVisibility(View.GONE);
		} else {
			holder.single_image.setVisibility(View.VISIBLE);
			BitmapCommonUtil.DisplayhandleSmartServerImage(getContext(), holder.single_image, bean.getUrl(),
					BitmapCommonUtil.DEFAULT_THUMB_MIDDLE_WIDTH, BitmapCommonUtil.DEFAULT_THUMB_MIDDLE_HEIGHT);
		}
		// Checked after both views are set for this item, so the block hides only when neither
		// text nor picture shows.
		holder.home_list_content.setVisibility(holder.send_content.getVisibility() == View.VISIBLE
				|| holder.single_image.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		// A null or empty photo array hides the grid; otherwise it gets a new adapter over this
		// item's photos.
		if (bean.getPhoto_url() == null || bean.getPhoto_url().length == 0) {
			holder.gridview.setVisibility(View.GONE);
		} else {
			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview.setAdapter(new HomeGridViewAdatper(bean.getPhoto_url(), getContext()));
		}
		// A null text hides the album line. With a name, the line reads as uploading photo_count
		// pictures into that album, for example 3 pictures into 《name》.
		show(holder.album_name, TextUtils.isEmpty(bean.getAlbum_name()) ? null
				: "上传了" + bean.getPhoto_count() + "张图片到《" + bean.getAlbum_name() + "》");
		// notices get no counts, as on their detail
		String type = bean.getMessage_type_name();
		// The match is on the type's display name, so a notice under any other name shows the
		// counts.
		boolean notice = "班级通知".equals(type) || "园校通知".equals(type) || "个人通知".equals(type);
		holder.table_layout.setVisibility(notice ? View.GONE : View.VISIBLE);
		holder.zan.setText("赞(" + bean.getZan_num() + ")");
		holder.ping.setText("评(" + bean.getComments_num() + ")");
		holder.zhuang.setText("转(" + bean.getShare_num() + ")");
		return convertView;
	}

	/**
	 * Text and visibility are both set every time, so a reused view never keeps the previous
	 * item's text or hidden state.
	 */
	private static void show(TextView view, String text) {
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		view.setText(text);
	}

	/**
	 * Caches a row's views once per inflated row and is stored as that row's tag.
	 */
	class ViewHolder {
		ImageView head_photo;
		TextView sender_name;
		TextView time;
		TextView message_type_name;
		TextView sender_title;
		LinearLayout home_list_content;
		TextView send_content;
		ImageView single_image;
		MyGridView gridview;
		TextView album_name;
		View table_layout;
		TextView zan;
		TextView ping;
		TextView zhuang;
	}
}
