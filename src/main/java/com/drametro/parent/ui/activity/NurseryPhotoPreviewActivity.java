/*
 * Pages full-screen through a list of image URLs. init reads the list, the start position and the
 * origin view's screen position and size from the intent, passes them to ImagePagerAdapter and
 * opens the pager at the tapped item. The title shows "current/total" and is updated on each page
 * change. The total is the list size, or RestoreDiaryPictureStatusUtil.getSelectedSize() when
 * isFromDiary is true.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.adapter.ImagePagerAdapter;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.view.SmoothImageView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.RestoreDiaryPictureStatusUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

//实现 查看大图
public class NurseryPhotoPreviewActivity extends BRBaseActivity {
	private LinearLayout goBack;
	private TextView title;
	private ViewPager viewPager;
	private ImagePagerAdapter adapter;

	private List<String> mDatas;
	private int mPosition;
	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;
	SmoothImageView imageView = null;
	private boolean isFromDiary;

	@Override
	protected int setView() {
		return R.layout.nursery_photo_preview;
	}

	@Override
	protected void findViews() {
		super.findViews();
		goBack = (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		viewPager = (ViewPager) findViewById(R.id.vPager);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	protected void init() {
		super.init();
		// Expects a List<String> under "images", as sent from the grid screen; the cast is
		// unchecked.
		mDatas = (List<String>) getIntent().getSerializableExtra("images");
		// A missing extra defaults to 0, which opens the first page.
		mPosition = getIntent().getIntExtra("position", 0);
		mLocationX = getIntent().getIntExtra("locationX", 0);
		mLocationY = getIntent().getIntExtra("locationY", 0);
		mWidth = getIntent().getIntExtra("width", 0);
		mHeight = getIntent().getIntExtra("height", 0);
		adapter = new ImagePagerAdapter(mDatas, NurseryPhotoPreviewActivity.this,mLocationX, mLocationY, mWidth, mHeight);
		viewPager.setAdapter(adapter);
		isFromDiary = getIntent().getBooleanExtra("isFromDiary", false);
		Log.e("isFromDiary", isFromDiary + "");
		if (isFromDiary) {
			// Positions are zero-based, so the title adds one. Example: position 2 of 5 images
			// gives "3/5".
			title.setText((mPosition + 1) + "/"+ 
			RestoreDiaryPictureStatusUtil.getSelectedSize());
		} else {
			title.setText((mPosition + 1) + "/" + mDatas.size());
		}
		// Called after setAdapter so the pager already has the pages it jumps to.
		viewPager.setCurrentItem(mPosition); // 当前页面跳转到某一个页面
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int paramInt) {
				// The same total is chosen here as in the initial title, so it does not change
				// while swiping.
				if (isFromDiary) {
					title.setText((paramInt + 1) + "/"+ RestoreDiaryPictureStatusUtil
									.getSelectedSize());
				} else {
					title.setText((paramInt + 1) + "/" + mDatas.size());
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	public static DisplayImageOptions mNormalImageOptions;
	
	@Override
	protected void onPause() {
		super.onPause();
		// The exit transition is suppressed only when the activity is really finishing, and an
		// ordinary pause keeps the default behavior.
		if (isFinishing()) {
			overridePendingTransition(0, 0);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			
			break;
		default:
			break;
		}
	}
}
