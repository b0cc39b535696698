/*
 * Shows a swipeable preview of image URLs passed in the launching Intent, starting at a given
 * page, and lets the user deselect the page being shown. init reads the list, the start position
 * and the tapped thumbnail's rectangle from the extras and hands them to ImagePagerAdapter. The
 * title shows "page/total", where the total comes from one of two static selection stores, chosen
 * by the isFromDiary extra. A delete marks the current URL unselected in that store, re-reads the
 * selected list and rebuilds the adapter, so the pager and the store agree after every deletion.
 */
package com.drametro.parent.ui.activity;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.parent.adapter.ImagePagerAdapter;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.view.SmoothImageView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.RestoreDiaryPictureStatusUtil;
import com.drametro.parent.utils.RestorePictureStatusUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ImagePreviewActivity extends BRBaseActivity {
    private LinearLayout goBack;
    private TextView title;
    private Button add_micro_button;// 删除按钮
    private List<String> mDatas;// url
    private int mPosition;// 位置
    /**
     * Screen position and size of the tapped thumbnail, passed unchanged to every adapter built
     * here; each defaults to 0 when its extra is absent.
     */
    private int mLocationX;
    private int mLocationY;
    private int mWidth;
    private int mHeight;
    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    /**
     * Picks which store drives the title count and deletion: RestoreDiaryPictureStatusUtil when
     * true, RestorePictureStatusUtil otherwise. It is set once in init and read by both the page
     * listener and onClick.
     */
    private boolean isFromDiary;
    public static DisplayImageOptions mNormalImageOptions;

    SmoothImageView imageView = null;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF start = new PointF();    //用于存放移动或图片缩放前的坐标点
    PointF mid = new PointF();
    float oldDist;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    @Override
    protected int setView() {
        return R.layout.image_preview;
    }

    @Override
    protected void findViews() {
        super.findViews();
        goBack = (LinearLayout) findViewById(R.id.goBackLinear);
        goBack.setVisibility(View.VISIBLE);

        title = (TextView) findViewById(R.id.title);

        add_micro_button = (Button) findViewById(R.id.add_micro_button);
        add_micro_button.setVisibility(View.VISIBLE);
        add_micro_button.setOnClickListener(this);
        add_micro_button.setText("删除");

        viewPager = (ViewPager) findViewById(R.id.vPager);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @SuppressWarnings({"static-access", "unchecked"})
    @Override
    protected void init() {

        super.init();
        // The extras are read before the adapter is built because the adapter takes them in its
        // constructor. A missing "images" extra leaves mDatas null, since getSerializableExtra
        // returns null for an absent key.
        mDatas = (List<String>) getIntent().getSerializableExtra("images");
        mPosition = getIntent().getIntExtra("position", 0);
        mLocationX = getIntent().getIntExtra("locationX", 0);
        mLocationY = getIntent().getIntExtra("locationY", 0);
        mWidth = getIntent().getIntExtra("width", 0);
        mHeight = getIntent().getIntExtra("height", 0);
        adapter = new ImagePagerAdapter(mDatas, this, mLocationX, mLocationY, mWidth, mHeight);
        viewPager.setAdapter(adapter);
        isFromDiary = getIntent().getBooleanExtra("isFromDiary", false);
        Log.e("isFromDiary", isFromDiary + "");
        if (isFromDiary) {
            // The title is the 1-based position over the chosen store's selected count, e.g.
            // position 0 with 3 selected shows "1/3". The total comes from the store, not from
            // mDatas.
            title.setText((mPosition + 1) + "/"
                    + RestoreDiaryPictureStatusUtil.getSelectedSize());
        } else {
            title.setText((mPosition + 1) + "/"
                    + RestorePictureStatusUtil.getSelectedSize());
        }
        // This is called after setAdapter so the page index refers to the list just loaded.
        viewPager.setCurrentItem(mPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The store size is re-read on every page change, so the count stays current after
                // deletions.
                if (isFromDiary) {
                    title.setText((position + 1) + "/"
                            + RestoreDiaryPictureStatusUtil.getSelectedSize());
                } else {
                    title.setText((position + 1) + "/"
                            + RestorePictureStatusUtil.getSelectedSize());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The transition animation is turned off only when the activity is really closing;
        // ordinary pauses keep the default transitions.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_micro_button:// 删除按钮
                if (isFromDiary) {
                    // Diary images may all be removed. With none left, a toast is shown and the
                    // button is hidden; otherwise the current page's URL is unselected.
                    mDatas = RestoreDiaryPictureStatusUtil.getSelectedPic();
                    if (mDatas.size() < 1) {
                        Toast.makeText(this, "已经删除所有图片", Toast.LENGTH_LONG).show();
                        add_micro_button.setVisibility(View.INVISIBLE);
                    } else {
                        // The pager's current index picks the URL from the freshly read selected
                        // list, so pages are taken to be in the same order as that list.
                        int item = viewPager.getCurrentItem();
                        RestoreDiaryPictureStatusUtil.changePictureStatus(mDatas.get(item), false);
                        mDatas = RestoreDiaryPictureStatusUtil.getSelectedPic();
                        // A new adapter is built over the updated list and set, rather than
                        // changing the old one, so the pager rebuilds every page from the new
                        // selection.
                        adapter = new ImagePagerAdapter(mDatas, this, mLocationX, mLocationY, mWidth, mHeight);
                        viewPager.setAdapter(adapter);
                        int position = viewPager.getCurrentItem();
                        // If that was the last image, the title becomes "0/0" and the button
                        // hides, so no further delete can be attempted.
                        if ((RestoreDiaryPictureStatusUtil.getSelectedSize() == 0)) {
                            title.setText("0/0");
                            add_micro_button.setVisibility(View.INVISIBLE);
                        } else {
                            title.setText((position + 1) + "/"
                                    + RestoreDiaryPictureStatusUtil.getSelectedSize());
                        }
                    }
                } else {
                    mDatas = RestorePictureStatusUtil.getSelectedPic();
                    // Outside the diary at least one image must stay. With 3 selected a delete
                    // leaves 2; with 1 selected only the toast appears, nothing is unselected, and
                    // the button is hidden.
                    if (mDatas.size() < 2) {
                        Toast.makeText(this, "至少需要上传一张图片", Toast.LENGTH_LONG).show();
                        add_micro_button.setVisibility(View.INVISIBLE);
                    } else {
                        int item = viewPager.getCurrentItem();
                        RestorePictureStatusUtil.changePictureStatus(mDatas.get(item), false);
                        mDatas = RestorePictureStatusUtil.getSelectedPic();
                        adapter = new ImagePagerAdapter(mDatas, this, mLocationX, mLocationY, mWidth, mHeight);
                        viewPager.setAdapter(adapter);
                        int position = viewPager.getCurrentItem();
                        title.setText((position + 1) + "/" + RestorePictureStatusUtil.getSelectedSize());
                    }
                }
                break;
            default:
                break;
        }
    }
}
