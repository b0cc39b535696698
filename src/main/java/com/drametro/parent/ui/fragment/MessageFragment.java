/*
 * Switches a message page between two child pages, an EvaluationAvtivity and a PraiseActivity
 * fragment, shown in the continer_message container under the pj_text and zan_text tabs. loadData
 * puts a fresh EvaluationAvtivity in first. Later tab clicks go through setActivityGroupContent to
 * setShowContent, which adds or shows the chosen page by tag and hides the old one.
 * curInfoFragment records the page on screen and is read by getUnReadMessage when MessageService
 * calls back after init has registered this fragment.
 */
package com.drametro.parent.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.drametro.parent.ui.activity.EvaluationAvtivity;
import com.drametro.parent.ui.activity.MessageService;
import com.drametro.parent.ui.activity.PraiseActivity;
import com.drametro.parent.ui.base.TPBaseFragment;
import com.drametro.parent.ui.service.UnReadMessageService;
import com.drametro.parent.unicom.R;

public class MessageFragment extends TPBaseFragment implements View.OnClickListener, UnReadMessageService {
	private TextView pj_text, zan_text;
	private PraiseActivity praiseActivity;
	private EvaluationAvtivity evaluationAvtivity;

	/**
	 * The page on screen; null until loadData runs or after a click that yields no page, and
	 * getUnReadMessage does nothing while it is null.
	 */
	private TPBaseFragment curInfoFragment;

	@Override
	public int setView() {
		return R.layout.message_fragment;
	}

	@Override
	public void preCreate() {
		super.preCreate();
	}

	@Override
	public void findViews() {
		super.findViews();
		pj_text = (TextView) findViewById(R.id.pj_text);
		zan_text = (TextView) findViewById(R.id.zan_text);
	}

	@Override
	public void init() {
		super.init();
		titleMenu = (TextView) findViewById(R.id.title);
		titleMenu.setText("消息");
		// Registers this fragment as the static unread-message listener, so new messages reach
		// getUnReadMessage.
		MessageService.unReadMessageService = this;
	}

	/** New comments or likes on my posts: the page shown loads them. */
	@Override
	public void getUnReadMessage() {
		// Skips the reload when no page is shown, or when the shown page has no view yet or any
		// more.
		if (curInfoFragment == null || curInfoFragment.getView() == null) {
			return;
		}
		if (curInfoFragment == praiseActivity) {
			praiseActivity.loadDatas("0");
		} else {
			evaluationAvtivity.loadDatas("0");
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		pj_text.setOnClickListener(this);
		zan_text.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		super.loadData();
		pj_text.setBackgroundResource(R.drawable.msg_left_bgp);
		pj_text.setTextColor(getActivity().getResources().getColor(
				android.R.color.white));
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		evaluationAvtivity = new EvaluationAvtivity();
		curInfoFragment = evaluationAvtivity;
		// The tag is the pj_text id as a string, the same one onClick uses, so the first
		// comment-tab click finds this instance by tag and shows it instead of adding a second
		// copy.
		ft.replace(R.id.continer_message, evaluationAvtivity, String.valueOf(R.id.pj_text));
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		pj_text.setBackgroundResource(R.drawable.msg_pinglun_bg);
		TPBaseFragment fragment = null;
		Intent intent = null;
		boolean showInfoContainer = false;

		String id = "";
		switch (v.getId()) {
		case R.id.pj_text:
			// An existing page is reloaded before it is shown again; a page made here is only
			// created and then added.
			if (evaluationAvtivity == null) {
				Log.e("Message", "点击了评论！！！！！！！！！！");
				evaluationAvtivity = new EvaluationAvtivity();
			} else {
				evaluationAvtivity.loadDatas("0");
			}
			zan_text.setTextColor(Color.parseColor("#666666"));
			pj_text.setTextColor(Color.parseColor("#255d9c"));
			fragment = evaluationAvtivity;
			id = String.valueOf(R.id.pj_text);
			break;
		case R.id.zan_text:
			if (praiseActivity == null) {
				praiseActivity = new PraiseActivity();
			} else {
				praiseActivity.loadDatas("0");
			}

			zan_text.setTextColor(Color.parseColor("#255d9c"));
			pj_text.setTextColor(Color.parseColor("#666666"));
			fragment = praiseActivity;
			id = String.valueOf(R.id.zan_text);
			break;

		default:
			break;
		}
		setActivityGroupContent(showInfoContainer, fragment, intent, id);
	}

	/**
	 * showInfoContainer and intent are not read. A null fragment, which only the default case
	 * gives, hides the shown page and clears curInfoFragment.
	 */
	public void setActivityGroupContent(boolean showInfoContainer,
			TPBaseFragment fragment, Intent intent, String id) {
		if (fragment != null) {
			setShowContent(fragment, id);
		} else {
			hideFragment(curInfoFragment);
			curInfoFragment = null;
		}
	}

	public void hideFragment(TPBaseFragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				ft.hide(fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * A fragment already registered under tag is shown, and it may be an earlier instance than the
	 * one passed; otherwise the passed one is added. The previous page is hidden in the same
	 * transaction unless it is the same object, and curInfoFragment always becomes the passed
	 * fragment.
	 */
	public void setShowContent(TPBaseFragment fragment, String tag) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (ft != null) {
			TPBaseFragment mTPBaseFragment = (TPBaseFragment) fm
					.findFragmentByTag(tag);
			if (mTPBaseFragment == null) {
				ft.add(R.id.continer_message, fragment, tag);
			} else {
				ft.show(mTPBaseFragment);
			}
			if (curInfoFragment != null && curInfoFragment != fragment) {
				ft.hide(curInfoFragment);
			}
			curInfoFragment = fragment;
			ft.commitAllowingStateLoss();
		}

	}

}
