/*
 * Supplies the pages of a ViewPager, one DragImageView for each image path in the list, which
 * shows a bitmap from NativeImageLoader right away and sets it again when the loader's callback
 * delivers a non-null bitmap. Each page also gets a global-layout listener that hands it the
 * usable screen size: the display height minus the status bar height, and the display width. The
 * status bar height is kept in one field that all pages share, and it is measured only while that
 * field is still zero. setPrimaryItem records the page the pager currently treats as primary, and
 * getmCurrentView returns it.
 */
package com.drametro.parent.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.drametro.parent.ui.view.DragImageView;
import com.drametro.parent.utils.NativeImageLoader;

import java.util.List;

public class ImagePagerAdapterBak extends PagerAdapter {

    /**
     * Image paths; a position from the pager indexes this list directly. A null list gives a count
     * of zero.
     */
    private List<String> mDatas;
    private Activity context;
    private int mLocationX = 0;
    private int mLocationY = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    // 当前选项卡
    private DragImageView mCurrentView;
    /**
     * Set again from the default display each time a page is created, so a page reads the size
     * current at its creation.
     */
    private int window_width, window_height;// 屏幕的宽度,高度
    /**
     * Zero means "not measured yet"; the layout listener keeps measuring until it reads a non-zero
     * top.
     */
    private int state_height;// 状态栏的高度

    public ImagePagerAdapterBak(List<String> mDatas, Activity context,
            int mLocationX, int mLocationY, int mWidth, int mHeight) {
        super();
        this.mDatas = mDatas;
        this.context = context;
        state_height = 0;// 状态栏的高度
        this.mLocationX = mLocationX;
        this.mLocationY = mLocationY;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast matches.
        container.removeView((DragImageView) object);
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final DragImageView imageView = new DragImageView(context);
        // The returned bitmap is set right away; the callback only replaces it when it delivers a
        // non-null bitmap.
        Bitmap bm = NativeImageLoader.getInstance().loadNativeImage(
                mDatas.get(position), new NativeImageLoader.NativeImageCallBack() {

                    @Override
                    public void onImageLoader(Bitmap bitmap, String path) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
        imageView.setImageBitmap(bm);
        imageView.setmActivity(context);
        WindowManager manager = context.getWindowManager();
        // 获得屏幕的宽度和高度
        window_width = manager.getDefaultDisplay().getWidth();
        window_height = manager.getDefaultDisplay().getHeight();
        // 图片高度减去状态栏的高度
        ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        // The listener is never removed, so it runs on every layout pass and simply reassigns the
        // same sizes.
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The status bar height is measured once for every page of this adapter;
                        // each page still gets the screen size.
                        if (state_height == 0) {
                            Rect frame = new Rect();
                            context.getWindow().getDecorView()
                                    .getWindowVisibleDisplayFrame(frame);
                            // The top of the visible frame is taken as the status bar height; e.g.
                            // display height 1920 and top 75 give setScreen_H(1845).
                            state_height = frame.top;
                        }
                        imageView.setScreen_H(window_height - state_height);
                        imageView.setScreen_W(window_width);
                    }
                });
        imageView.setTag(mDatas.get(position));
        container.addView(imageView, 0);
        return imageView;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page view is its own key object, so identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Holds every key because each key is a DragImageView; the field stays null until the
        // pager first picks a primary item.
        mCurrentView = ((DragImageView) object);
    }

    public DragImageView getmCurrentView() {
        return mCurrentView;
    }

}
