/*
 * Binds a list of Result records to timeline rows in a ListView. Each row is inflated from one
 * layout that holds three sections: a date header, a content entry and a photo album entry.
 * getView reads the record's module id, shows one section and hides the others, then fills in
 * text, type icons and images. Images load through a BitmapUtils instance built in the
 * constructor, with thumbnails sized by ThumborUtil. Album records hand their photo URLs to a
 * GridViewAdatper, and tapping a diary picture opens HomeShowImageActivity.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.activity.HomeShowImageActivity;
import com.drametro.parent.ui.view.MyGridView;
import com.drametro.parent.ui.view.smoothimage.SquareCenterImageView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ThumborUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BabyAdapter extends BaseAdapter {
	private Context mContext;
	private List<Result> result;
	private BitmapUtils bitmapUtils;
	/**
	 * Holder of the row being bound. getView relies on it being set before any field is written:
	 * inflactListview sets it for a new row, and the view's tag supplies it for a reused one.
	 */
	ListViewHolder listViewHolder = null;
	/**
	 * Grid adapter built most recently. It is replaced each time an album row with more than one
	 * photo is bound.
	 */
	GridViewAdatper adapter;

	/**
	 * Loading and failed images both use the same background drawable, so a slow or broken URL
	 * leaves that placeholder in place.
	 */
	public BabyAdapter(Context context, List<Result> result) {
		this.mContext = context;
		this.result = result;
		bitmapUtils =  new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself for every position, zero included.
		return position == 0 ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated, and inflactListview sets the shared holder as a side effect. A
		// recycled row gets its holder back from the tag.
		if (convertView ==null) {
			convertView = inflactListview();
		} else {
			listViewHolder = (ListViewHolder) convertView.getTag();
		}
		final Result bean = result.get(position);
		// Branches set the visibility of the sections because a recycled row may still show
		// whatever section its previous record used. Id -1 draws the date header, where the first
		// two entries of the array from CommonUtils.getBabyDate fill the month and day labels.
		if (bean.getModule_id() == -1) {// 展示日期
			listViewHolder.baby_rl_date.setVisibility(View.VISIBLE);
			listViewHolder.baby_rl_content.setVisibility(View.GONE);
			listViewHolder.baby_rl_photo.setVisibility(View.GONE);
			listViewHolder.baby_img_month.setText(CommonUtils.getBabyDate(bean.getDate())[0]);
			listViewHolder.baby_img_day.setText(CommonUtils.getBabyDate(bean.getDate())[1]);
			// Text longer than 60 characters is cut to its first 60 followed by "...". For
			// example, 75 characters show 60 plus the ellipsis, while exactly 60 show unchanged.
			// The same rule is used in the other branches.
			if (bean.getDatecount().length() >60 ) {
				listViewHolder.baby_txt_count.setText(bean.getDatecount().substring(0, 60)+"...");
			} else {
				listViewHolder.baby_txt_count.setText(bean.getDatecount());}
		} else if (bean.getModule_id() == -2) {
			// The date section's count text alone: a reused row drops the other sections and the
			// date it showed before.
			listViewHolder.baby_rl_date.setVisibility(View.VISIBLE);
			listViewHolder.baby_rl_content.setVisibility(View.GONE);
			listViewHolder.baby_rl_photo.setVisibility(View.GONE);
			listViewHolder.baby_img_month.setText("");
			listViewHolder.baby_img_day.setText("");
			if (bean.getDatecount().length() >60 ) {
				listViewHolder.baby_txt_count.setText(bean.getDatecount().substring(0, 60)+"...");
			} else {
				listViewHolder.baby_txt_count.setText(bean.getDatecount());}
		} else if (bean.getModule_id() == 9) {// 日记
			// Id 9 rows use the content section with the diary icon and hide the grid and the
			// single image. The body text and the picture appear only when the record has them.
			listViewHolder.baby_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.baby_rl_date.setVisibility(View.GONE); 
			listViewHolder.baby_txt_title.setVisibility(View.VISIBLE);
			listViewHolder.gridview.setVisibility(View.GONE);
			listViewHolder.single_image.setVisibility(View.GONE);
			listViewHolder.baby_rl_photo.setVisibility(View.GONE);
			// Null and empty content both hide the body text view.
			if (bean.getSend_content() != null && !TextUtils.isEmpty(bean.getSend_content())) {
				listViewHolder.baby_dialy_content.setVisibility(View.VISIBLE);
				if (bean.getSend_content().length() >60 ) {
					listViewHolder.baby_dialy_content.setText(bean.getSend_content().substring(0, 60)+"...");
				} else {
					listViewHolder.baby_dialy_content.setText(bean.getSend_content());}
			} else {
				listViewHolder.baby_dialy_content.setVisibility(View.GONE);
				}

			if (bean.getUrl() != null && !TextUtils.isEmpty(bean.getUrl())) {
				listViewHolder.baby_dialy_image.setVisibility(View.VISIBLE);
				try {
					// The thumbnail is requested square at a quarter of the screen width, so a
					// width of 1080 gives 270 by 270. Any exception while building or loading it
					// is caught, so the row still renders.
					bitmapUtils.display(listViewHolder.baby_dialy_image, ThumborUtil.handleSmartImage(bean.getUrl(), LSBApplication.map.get("screenW")/4, LSBApplication.map.get("screenW")/4));
				} catch (Exception e) {
				}
			} else {
				listViewHolder.baby_dialy_image.setVisibility(View.GONE);
			}
			listViewHolder.baby_img_type.setImageResource(R.drawable.baby_img_diary);
			listViewHolder.baby_txt_title.setText(bean.getSend_title());
			// The listener is set on every bind so it captures this row's record and not one that
			// a recycled view showed before.
			listViewHolder.baby_dialy_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The viewer gets a one-element image array starting at index 0, plus the
					// tapped view's position on screen and its size.
					Intent intent = new Intent(mContext, HomeShowImageActivity.class);
					intent.putExtra("images", new String[]{bean.getUrl()});
					intent.putExtra("position", 0);
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);
                    intent.putExtra("locationX",loc[0] );
                    intent.putExtra("locationY",loc[1] );
                    // The new-task flag lets the start go through even when mContext is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("width",v.getWidth() );
                    intent.putExtra("height", v.getHeight());
                    mContext.startActivity(intent);						
				}
			});
		} else if (bean.getModule_id() == 16) {// 成长
			// Ids 16, 97 and 6 share one layout: the content section with a type icon, the content
			// (truncated as above) as the title, and no body text or picture. They differ only in
			// the icon.
			listViewHolder.baby_rl_date.setVisibility(View.GONE);
			listViewHolder.baby_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.baby_rl_photo.setVisibility(View.GONE);
			listViewHolder.baby_img_type.setImageResource(R.drawable.baby_img_grow);
			if (bean.getSend_content().length() >60 ) {
				listViewHolder.baby_txt_title.setText(bean.getSend_content().substring(0, 60)+"...");
			} else {
				listViewHolder.baby_txt_title.setText(bean.getSend_content());}
			listViewHolder.baby_dialy_content.setVisibility(View.GONE);
			listViewHolder.baby_dialy_image.setVisibility(View.GONE);
		} else if (bean.getModule_id() == 97) {// 生日
			listViewHolder.baby_rl_date.setVisibility(View.GONE);
			listViewHolder.baby_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.baby_rl_photo.setVisibility(View.GONE);
			listViewHolder.baby_img_type.setImageResource(R.drawable.baby_img_birthday);
			if (bean.getSend_content().length() >60 ) {
				listViewHolder.baby_txt_title.setText(bean.getSend_content().substring(0, 60)+"...");
			} else {
				listViewHolder.baby_txt_title.setText(bean.getSend_content());}
			listViewHolder.baby_dialy_content.setVisibility(View.GONE);
			listViewHolder.baby_dialy_image.setVisibility(View.GONE);
		} else if (bean.getModule_id() == 6) {// 作业
			listViewHolder.baby_rl_date.setVisibility(View.GONE);
			listViewHolder.baby_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.baby_rl_photo.setVisibility(View.GONE);
			listViewHolder.baby_img_type.setImageResource(R.drawable.baby_img_homework);
			if (bean.getSend_content().length() >60 ) {
				listViewHolder.baby_txt_title.setText(bean.getSend_content().substring(0, 60)+"...");
			} else {
				listViewHolder.baby_txt_title.setText(bean.getSend_content());}
			listViewHolder.baby_dialy_content.setVisibility(View.GONE);
			listViewHolder.baby_dialy_image.setVisibility(View.GONE);
		} else if (bean.getModule_id() == 11) {// 相册
			// Id 11 shows the photo section: a description with the photo count and album name,
			// the send time, and zero, one or several photos.
			listViewHolder.baby_rl_date.setVisibility(View.GONE);
			listViewHolder.baby_rl_content.setVisibility(View.GONE);
			listViewHolder.baby_txt_photo_title.setVisibility(View.GONE);
			listViewHolder.baby_rl_photo.setVisibility(View.VISIBLE);
			listViewHolder.single_image.setVisibility(View.GONE);
			// send_time holds seconds as a decimal string. Multiplying by 1000 gives milliseconds,
			// and a non-numeric value throws NumberFormatException.
			String sendTime = CommonUtils.getSpecialDate(Long.parseLong(bean.getSend_time()) * 1000);
			listViewHolder.baby_txt_photo_desc.setText("上传了" + bean.getPhoto_count() + "张照片" + " <<" + bean.getAlnum_name() + ">>");
			listViewHolder.baby_txt_photo_time.setText(sendTime);
			listViewHolder.baby_dialy_content.setVisibility(View.GONE);
			listViewHolder.baby_dialy_image.setVisibility(View.GONE);
			// The length of photo_url decides the layout. Null hides the grid. One URL shows the
			// single square image, which is hidden above by default. Any other count fills a
			// three-column grid.
			if (bean.photo_url == null) {
				listViewHolder.gridview.setVisibility(View.GONE);
			} else if (bean.photo_url.length == 1) {
				listViewHolder.single_image.setVisibility(View.VISIBLE);
				listViewHolder.gridview.setVisibility(View.GONE);
				bitmapUtils.display(listViewHolder.single_image, ThumborUtil.handleSmartImage(bean.photo_url[0], LSBApplication.map.get("screenW")/4, LSBApplication.map.get("screenW")/4));
			} else if (bean.photo_url.length ==4){
				listViewHolder.gridview.setVisibility(View.VISIBLE);
				listViewHolder.gridview.setNumColumns(3);
				adapter = new GridViewAdatper(bean.photo_url, mContext);
				listViewHolder.gridview.setAdapter(adapter);
				listViewHolder.gridview.setSelector(new ColorDrawable(0));
			} else {
				listViewHolder.gridview.setVisibility(View.VISIBLE);
				adapter = new GridViewAdatper(bean.photo_url, mContext);
				listViewHolder.gridview.setNumColumns(3);
				listViewHolder.gridview.setAdapter(adapter);
			}
		}
		return convertView;
	}

	/**
	 * 载入listview布局
	 */
	private View inflactListview() {
		// The layout is inflated without a parent. The holder is attached as the tag so recycled
		// rows skip the lookups.
		View layout = LayoutInflater.from(mContext).inflate(R.layout.baby_listview_item, null, false);
		listViewHolder = new ListViewHolder();
		listViewHolder.baby_rl_date = (LinearLayout) layout.findViewById(R.id.baby_rl_date);
		listViewHolder.baby_rl_content = (LinearLayout) layout.findViewById(R.id.baby_rl_content);
		listViewHolder.baby_rl_photo = (LinearLayout) layout.findViewById(R.id.baby_rl_photo);
		listViewHolder.baby_img_month = (TextView) layout.findViewById(R.id.baby_img_month);
		listViewHolder.baby_img_day = (TextView) layout.findViewById(R.id.baby_img_day);
		listViewHolder.baby_txt_count = (TextView) layout.findViewById(R.id.baby_photo_count);
		listViewHolder.baby_img_type = (ImageView) layout.findViewById(R.id.baby_img_type);
		listViewHolder.baby_txt_title = (TextView) layout.findViewById(R.id.baby_dialy_title);
		listViewHolder.baby_txt_photo_title = (TextView) layout.findViewById(R.id.baby_txt_photo_title);
		listViewHolder.baby_txt_photo_time = (TextView) layout.findViewById(R.id.baby_txt_photo_time);
		listViewHolder.baby_txt_photo_desc = (TextView) layout.findViewById(R.id.baby_txt_photo_desc);
		listViewHolder.baby_dialy_content = (TextView) layout.findViewById(R.id.baby_dialy_content);
		listViewHolder.baby_dialy_image = (ImageView) layout.findViewById(R.id.baby_dialy_image);
		listViewHolder.single_image = (SquareCenterImageView) layout.findViewById(R.id.baby_single_image);
		listViewHolder.gridview = (MyGridView) layout.findViewById(R.id.gridview);
		layout.setTag(listViewHolder);
		return layout;
	}

	/**
	 * Caches the views of one baby_listview_item row so binding need not search the layout again.
	 */
	class ListViewHolder {
		LinearLayout baby_rl_date, baby_rl_content, baby_rl_photo;
		TextView baby_img_month, baby_img_day, baby_txt_count, baby_txt_photo_title, baby_txt_photo_time, baby_txt_photo_desc, baby_dialy_content;
		TextView baby_txt_title;
		ImageView baby_img_type, baby_dialy_image;
		SquareCenterImageView single_image;
		MyGridView gridview;
	}
}
