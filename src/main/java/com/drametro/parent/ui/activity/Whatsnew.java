/*
 * Shows five guide pages in a ViewPager whose adapter attaches and detaches the same kept views.
 * Only the last page's start button acts: it saves HAS_ENTER_GUIDE_PAGE as true, opens LoginAct
 * and finishes.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: shown once after install; the last page's start button opens the login and records that
 * the guide was seen, so the splash goes on to the login from then on.
 */
public class Whatsnew extends Activity {

	/**
	 * Each page is inflated once and reused; the adapter only adds these views to the pager and
	 * removes them again.
	 */
	private final List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		int[] layouts = { R.layout.whats1, R.layout.whats2, R.layout.whats3, R.layout.whats4, R.layout.whats5 };
		for (int layout : layouts) {
			pages.add(inflater.inflate(layout, null));
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so comparing identity
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}
		});
		// The last page, index pages.size() - 1 = 4, holds the start button.
		pages.get(pages.size() - 1).findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferencesUtils.saveBoolean(Whatsnew.this, "HAS_ENTER_GUIDE_PAGE", true);
				startActivity(new Intent(Whatsnew.this, LoginAct.class));
				// Finishing takes the guide off the back stack, so going back from the login does
				// not return to it.
				finish();
			}
		});
	}
}
