/*
 * Knowledge screen with four radio tabs, each showing its own fragment in bask_containt. loadData
 * requests the first page of type 5 items for the logged-in user behind a progress dialog. On a
 * successful response, the parsed KnowledgeInfo is stored, the first tab is labelled from it and
 * HealthFragment is shown. getKnowledgeInfo hands out that stored response, and onClick swaps
 * fragments as tabs are clicked.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drametro.parent.bean.KnowledgeInfo;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.EducationFragment;
import com.drametro.parent.ui.fragment.EntranceFragment;
import com.drametro.parent.ui.fragment.HealthFragment;
import com.drametro.parent.ui.fragment.SafeFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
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

import java.util.HashMap;
import java.util.Map;

/**晒知识
 */
public class BaskKnowledgeActivity extends BRBaseActivity {

	private LinearLayout goback;
	private TextView title;
	
	/**
	 * The four tab buttons; each is wired to onClick, which maps its id to one fragment.
	 */
	private RadioButton rb_jk,
						rb_jy,
						rb_aq,
						rb_rx;
	/**
	 * Last parsed response, also returned by getKnowledgeInfo; null until a request succeeds.
	 */
	KnowledgeInfo knowledgeInfo;
	/**
	 * Fragment last shown; ids not handled in onClick leave it unchanged.
	 */
	private Fragment fragment = null;
	
	@Override
	protected int setView() {
		return R.layout.bask_knowlege_activity;
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("晒知识");
		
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
	
	private void loadDatas(){
		PromptManager.showProgressDialog(this, getResources().
				getString(R.string.upload_info));
		final HttpUtils utils = HttpCommonUtils.getInstance();
		Map<String, String>parmas = new HashMap<String, String>();
		// Query parameters type, page and user_id. user_id is read from ConstantValue.userInfo, so
		// a logged-in user must already be set.
		parmas.put("type", "5");
		parmas.put("page", "1");
		parmas.put("user_id", ConstantValue.userInfo.result.user_id);
		// CommonUtils.getUrl builds the request URL from the "know?&" path, the parameters and the
		// MyHeader header; the URL is then logged.
		final String url = CommonUtils.getUrl("know?&", 
				parmas, MyHeader.getHeader(this));
		LogUtil.info(BaskKnowledgeActivity.class, url);
		new Thread(){
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.showContentFailed(BaskKnowledgeActivity.this);					
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The dialog is closed first, whatever the parse result.
						PromptManager.closeProgressDialog();
						knowledgeInfo = GsonUtils.
								parser(response.result, KnowledgeInfo.class);
						if (knowledgeInfo != null) {
							// status is a string, and Boolean.parseBoolean returns true only for
							// "true" in any letter case. Any other value, or null, takes the error
							// branch and shows error_num.
							boolean status = Boolean.parseBoolean(knowledgeInfo.status);
							if (status) {
								initFragment(knowledgeInfo);
							}else {
								PromptManager.showToast(BaskKnowledgeActivity.this, knowledgeInfo.error_num);
							}
						}
					}
				});
			}
		}.start();
	}
	
	private void initFragment(KnowledgeInfo knowledgeInfo) {
		// Labels the first tab with the type name from the response and gives it the menu_left
		// background before HealthFragment is shown.
		rb_jk.setText(knowledgeInfo.result.getKnow_type_name());
		rb_jk.setBackgroundResource(R.drawable.menu_left);
		fragment = new HealthFragment();
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.bask_containt, fragment);
		ft.commitAllowingStateLoss();
	}
	
	public KnowledgeInfo getKnowledgeInfo(){
		return knowledgeInfo;
	}
	@Override
	public void onClick(View view) {
		// The first tab always goes back to its selector background, undoing menu_left from
		// initFragment.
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

		default:
			break;
		}
		// Each handled click creates a new fragment instance, so switching tabs does not keep a
		// tab's earlier fragment state.
		if (fragment != null) {
				FragmentManager fm = this.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if (ft != null) {
					ft.replace(R.id.bask_containt, fragment);
					ft.commitAllowingStateLoss();
			}
		}
	}
}
