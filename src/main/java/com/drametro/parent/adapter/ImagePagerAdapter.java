/*
 * Pager adapter over a list of image addresses. Each page is a TouchImageView created in code and
 * filled by a single BitmapUtils made on the first page request. The address is also stored as the
 * view's tag. setPrimaryItem records the page being shown so callers can reach it through
 * getmCurrentView.
 */
package com.drametro.parent.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drametro.parent.ui.view.TouchImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	private Activity context;
	private List<String> mDatas;
	private int state_height = 0;
	private int window_height = 0;
	private int window_width = 0;
	private BitmapUtils bitmapUtils;
	//要传进入的图片的坐标以及图片的宽和高
	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;
	
	private TouchImageView mCurrentView;

	public ImagePagerAdapter(List<String> mDatas, Activity context, int mLocationX,int mLocationY, int mWidth, int mHeight) {
		this.mDatas = mDatas;
		this.context = context;
		this.mLocationX = mLocationX;
		this.mLocationY = mLocationY;
		this.mWidth = mWidth;
		this.mHeight = mHeight;
	}

	@Override
	public void destroyItem(ViewGroup parent, int position, Object object) {
		parent.removeView((TouchImageView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final TouchImageView imageView = new TouchImageView(context);
		// Created lazily on the first page and reused for every later page.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}
		bitmapUtils.display(imageView, mDatas.get(position));
		imageView.setTag(mDatas.get(position));
		container.addView(imageView, 0);
		return imageView;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Null until the pager first picks a primary page; after that it follows every page
		// change.
		mCurrentView = (TouchImageView) object;
	}
	
	public  TouchImageView getmCurrentView() {
		return mCurrentView;
	}

}
