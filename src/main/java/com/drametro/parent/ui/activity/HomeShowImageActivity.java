/*
 * A full-screen image gallery: the "images" string array fills a ViewPager through
 * HomeShowImagePagerAdapter, and the pager opens at the "position" extra (default 0). When the
 * screen finishes, the exit animation is suppressed.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.drametro.parent.adapter.HomeShowImagePagerAdapter;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.view.TouchImageView;
import com.drametro.parent.ui.view.SmoothImageView;
import com.drametro.parent.unicom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeShowImageActivity extends BRBaseActivity
		{
	private ViewPager viewPager;
	private HomeShowImagePagerAdapter adapter;
	private int mPosition; //图片开始时的下标位置
	private List<TouchImageView> mDatas;
	public  static DisplayImageOptions mNormalImageOptions; // 默认显示图片设置
	SmoothImageView imageView = null;
	@Override
	protected int setView() {
		return R.layout.home_show_image;
	}

	@Override
	protected void findViews() {
		super.findViews();
		viewPager = (ViewPager) findViewById(R.id.vPager);

	}

	@Override
	protected void initEvent() {
		super.initEvent();

	}

	@Override
	protected void init() {
		super.init();
		mDatas = new ArrayList<TouchImageView>();
		String[] pics = getIntent().getStringArrayExtra("images");
        mPosition = getIntent().getIntExtra("position", 0);
		adapter = new HomeShowImagePagerAdapter(this, pics);
		viewPager.setAdapter(adapter);  //绑定适配器
		// The adapter must be set first so the pages exist; ViewPager limits an out-of-range
		// position to the first or last page.
		viewPager.setCurrentItem(mPosition);
	}





	@Override
	public void onClick(View v) {

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//关闭时不显示过渡动画
		if(isFinishing()){			
			// The transition is removed only while finishing, so other pauses keep their normal
			// animation.
			overridePendingTransition(0,0);
		}
	}
}
