/*
 * Backs a full-screen image pager. Each page inflates a layout with a TouchImageView and a
 * progress bar, then loads one address, rewritten by ThumborUtil.handleNormalImage, through the
 * Universal Image Loader singleton. The constructor configures that singleton, and every load
 * outcome hides the progress bar. Pages are added at index 0, removed in destroyItem, and matched
 * to their views by identity.
 */
package com.drametro.parent.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.drametro.parent.ui.view.TouchImageView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ThumborUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeShowImagePagerAdapter extends PagerAdapter {
	/**
	 * Reassigned to the newly inflated page's bar on each instantiateItem call.
	 */
	ProgressBar bar;
	private Activity cActivity;
	/**
	 * ImageLoader is a process-wide singleton, so the configuration passed to init applies to
	 * every user of it, not only this pager.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String[] mDatas ;
	public HomeShowImagePagerAdapter(Activity activity,String[] data) {
		this.cActivity = activity;
		this.mDatas = data ;
		// LIFO processing loads the most recently requested image first, which favours the page
		// the user has just swiped to.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity)
				.threadPriority(Thread.NORM_PRIORITY - 2)// 设置当前的线程优先级
				.denyCacheImageMultipleSizesInMemory()// 拒绝缓存多个图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5
																		// 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		imageLoader.init(config);
	}

	@Override
	public void destroyItem(ViewGroup parent, int position, Object object) {
		parent.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(cActivity, R.layout.pro_image, null);
		final TouchImageView imageView = (TouchImageView) view
				.findViewById(R.id.image);
		bar = (ProgressBar) view
				.findViewById(R.id.bar);
		String imageUrl = ThumborUtil.handleNormalImage(mDatas[position]);
		Log.d("instantiateItem imageUrl", imageUrl);
		try {			
			// The loading placeholder is decoded from a raw resource and given centre gravity. It
			// is therefore drawn at its own size in the middle of the page instead of being
			// stretched.
			Bitmap bmp = BitmapFactory.decodeStream(cActivity.getResources().openRawResource(R.drawable.loading_1));  
			BitmapDrawable bd = new BitmapDrawable(bmp);  
			bd.setGravity(Gravity.CENTER); 
			Log.e("image**********", "image************");
			// Options: a placeholder while loading, one fallback image for an empty address or a
			// failure, a 200 ms fade-in, no down-scaling on decode, and caching in memory and on
			// disk.
			DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(bd)
					.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
					.showImageOnFail(R.drawable.friends_sends_pictures_no)
					.displayer(new FadeInBitmapDisplayer(200)).imageScaleType(ImageScaleType.NONE)
					.cacheInMemory(true).cacheOnDisc(true).build();
			imageLoader.displayImage(imageUrl, imageView,
					mDisplayImageOptions, new ImageLoadingListener() {
						// Built once per page, so it only ever sees the single address that page
						// loads.
						private final List<String> displayedImages = Collections
								.synchronizedList(new LinkedList<String>());

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							bar.setVisibility(View.GONE);
							Log.e("onloadStarted", "onloadStarted");
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							bar.setVisibility(View.GONE);
							Log.e("onLoadingFailed", "onLoadingFailed");
						}

						@Override
						public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
							Log.e("onLoadingComplete", "onLoadingComplete");
							bar.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);							
							// A URI is recorded and printed to standard output the first time it
							// completes with a bitmap.
							if (loadedImage != null) {								
								if (!displayedImages.contains(imageUri)) {
									boolean firstDisplay = !displayedImages
											.contains(imageUri);
									if (firstDisplay) {
										displayedImages.add(imageUri);
										System.out.println("===> loading "
												+ imageUri);
									}
								}
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							bar.setVisibility(View.GONE);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		container.addView(view, 0);
		return view;
	}

	@Override
	public int getCount() {
		return mDatas.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return arg0 == arg1;
	}
}
