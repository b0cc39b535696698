/*
 * Fetches the common comment categories from the server and shows them as four tabs. loadData
 * calls loadDatas, which sends a GET request. On success the parsed CommonComments is kept in a
 * field, the tab labels are set from it, and the Health fragment is shown. Each tab tap builds a
 * new fragment for its category and replaces the common_containt container. getCommonComments
 * exposes the stored response to other code.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drametro.parent.bean.CommonComments;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.EducationFragment;
import com.drametro.parent.ui.fragment.EntranceFragment;
import com.drametro.parent.ui.fragment.HealthFragment;
import com.drametro.parent.ui.fragment.ReportCommentAcitivityFragment;
import com.drametro.parent.ui.fragment.SafeFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 常用评语的列表Activity
 * 
 */
public class CommonCommentActivity extends BRBaseActivity {
	private LinearLayout goback;
	private TextView title;

	private RadioButton rb_jk;
	private RadioButton rb_jy;
	private RadioButton rb_aq;
	private RadioButton rb_rx;
	private Button add_micro_button;
	/**
	 * Holds the fragment most recently created, so onClick can reuse it when the clicked id
	 * matches no tab.
	 */
	private Fragment fragment = null;
	/**
	 * Null until a successful response arrives; written in onSuccess and read through
	 * getCommonComments.
	 */
	CommonComments commonComments;

	@Override
	protected int setView() {
		return R.layout.common_comment_activity;
	}

	/**
	 * 查找控件
	 */
	@Override
	protected void findViews() {
		super.findViews();
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("常用评语");

		rb_jk = (RadioButton) findViewById(R.id.com_rb_jk);
		rb_jy = (RadioButton) findViewById(R.id.com_rb_jy);
		rb_aq = (RadioButton) findViewById(R.id.com_rb_aq);
		rb_rx = (RadioButton) findViewById(R.id.com_rb_rx);

		rb_jy.setOnClickListener(this);
		rb_jk.setOnClickListener(this);
		rb_aq.setOnClickListener(this);
		rb_rx.setOnClickListener(this);

	}

	@Override
	protected void loadData() {
		super.loadData();
		loadDatas();
	}

	/** 初始化fragment */
	private void initFragment(CommonComments commonComments) {

		// The result array needs at least four entries; fewer throws
		// ArrayIndexOutOfBoundsException. Index 0 labels the Health tab, 1 Education, 2 Safe and 3
		// Entrance, matching the fragments onClick creates.
		rb_jk.setText(commonComments.result[0].getName());
		rb_jy.setText(commonComments.result[1].getName());
		rb_aq.setText(commonComments.result[2].getName());
		rb_rx.setText(commonComments.result[3].getName());

		// Gives the first tab the menu_left background while its fragment is first shown. onClick
		// puts the selector drawable back on any tap.
		rb_jk.setBackgroundResource(R.drawable.menu_left);
		fragment = new HealthFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.common_containt, fragment);
		ft.commitAllowingStateLoss();
	}

	// 获得数据
	private void loadDatas() {
		final HttpUtils utils = HttpCommonUtils.getInstance();
		// The request path is "vluation?" with no extra parameters, and MyHeader supplies the
		// header values that CommonUtils builds into the URL.
		final String url = CommonUtils.getUrl("vluation?", null,
				MyHeader.getHeader(CommonCommentActivity.this));
		LogUtil.info(ReportCommentAcitivityFragment.class, url);
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						PromptManager.showProgressDialog(
								CommonCommentActivity.this,
								getResources().getString(R.string.upload_info));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the tabs keep their layout labels and no fragment is placed.
						PromptManager
								.showContentFailed(CommonCommentActivity.this);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						commonComments = GsonUtils.parser(responseInfo.result,
								CommonComments.class);
						// A body that GsonUtils cannot parse gives null here, and nothing more
						// happens; the progress dialog is already closed.
						if (commonComments != null) {
							// status is a string, and Boolean.parseBoolean returns true only for
							// "true" in any case. For example, "TRUE" shows the tabs, while
							// "false", null or "1" shows error_num as a toast.
							boolean status = Boolean
									.parseBoolean(commonComments.status);
							if (status) {
								initFragment(commonComments);
							} else {
								PromptManager.showToast(
										CommonCommentActivity.this,
										commonComments.error_num);
							}
						}
					}
				});
			};
		}.start();
	}
	/**
	 * Returns null if called before the request succeeds.
	 */
	public CommonComments getCommonComments(){
		return commonComments;
	}
	/**
	 * 切换评语分类的点击事件
	 */
	@Override
	public void onClick(View view) {
		// Resets the first tab's background before switching, so the highlight set in initFragment
		// does not stay on after another tab is chosen.
		rb_jk.setBackgroundResource(R.drawable.menu_msgleft_selector);
		switch (view.getId()) {
		case R.id.com_rb_jk:
			fragment = new HealthFragment();
			break;
		case R.id.com_rb_jy:
			fragment = new EducationFragment();
			break;
		case R.id.com_rb_aq:
			fragment = new SafeFragment();
			break;
		case R.id.com_rb_rx:
			fragment = new EntranceFragment();
			break;
		}
		// fragment stays null only if no tab was shown yet and the clicked id matches no case;
		// then the container is left alone.
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				ft.replace(R.id.common_containt, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}
}
