/*
 * A detail screen that places a HomeDetailFragment into home_detail_content and closes through a
 * go-back listener. The "result" extra it receives can be a Result, a MessageCommentResult or a
 * MessageZanResult. Only for a Result does it set RESULT_OK, with the message id and the
 * fragment's like, share and comment counts plus its delete flag, so the caller can update its
 * row.
 */
package com.drametro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drametro.libs.i.GoBackListener;
import com.drametro.parent.bean.MessageCommentResult;
import com.drametro.parent.bean.MessageZanResult;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.HomeDetailFragment;
import com.drametro.parent.unicom.R;

public class HomeDetailActivity extends BRBaseActivity implements RadioGroup.OnCheckedChangeListener {
	private LinearLayout goback;
	HomeDetailFragment home_detail_fragment;
	Object objresult ;
	private TextView title;
	private String messageId;
	/**
	 * Overwritten from the extras on go-back; it becomes null when no "type" extra was passed,
	 * which selects MainActivity.
	 */
	String type="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setView() {
		return R.layout.home_detail;
	}

	@Override
	protected void findViews() {
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		
		title=(TextView) findViewById(R.id.title);
		title.setText("详情");
		setGoBackListener(new GoBackListener() {
			@Override
			public void goBack() {
				// The extras are read only when the screen closes, not when it is created.
				objresult =getIntent().getExtras().getSerializable("result");
				type = getIntent().getExtras().getString("type");
				if(objresult instanceof Result){
					Intent intent= null;
					// The intent is only handed to setResult, not started; type "2" just gives it
					// NurseryListActivity as its target class.
					if("2".equals(type)){
						intent =new Intent(HomeDetailActivity.this, NurseryListActivity.class);
					}else{
						intent =new Intent(HomeDetailActivity.this, MainActivity.class);
					}
					Result result =(Result) objresult;
					messageId =result.content_queue_id;
					intent.putExtra("messageId", messageId);
					// The counts are read from the fragment as it stands at close time, so likes,
					// shares and comments made on this screen reach the caller.
					if(home_detail_fragment != null){
					    intent.putExtra("zanNum", home_detail_fragment.getZanNum());
					    intent.putExtra("shareNum", home_detail_fragment.getShareNum());
					    intent.putExtra("commentNum", home_detail_fragment.getCommentNum());
					    intent.putExtra("hasDeleteSucceed", home_detail_fragment.isHasDeleteSucceed());
					}
					setResult(RESULT_OK,intent);
				}else if(objresult instanceof MessageCommentResult){
					MessageCommentResult commentResult =(MessageCommentResult) objresult;
					messageId = commentResult.getContent_info().getContent_queue_id();
				}else if(objresult instanceof MessageZanResult){
					MessageZanResult messageZanResult=(MessageZanResult) objresult;
					if(messageZanResult!=null &&messageZanResult.getContent_info() !=null){
						messageId=messageZanResult.getContent_info().getContent_queue_id();
					}
				}
				HomeDetailActivity.this.finish();
			}
		});
		

	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	protected void init() {
		// A new fragment is created on every init; replace removes any fragment already in the
		// container.
		home_detail_fragment =new HomeDetailFragment();
		if (home_detail_fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				ft.replace(R.id.home_detail_content, home_detail_fragment);
				// Lets the commit go through even after the activity's state has been saved, at
				// the cost that this transaction can be lost on restore.
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void loadData() {
	}
	
	
	
	
	@Override
	public void onClick(View v) {
	}


	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		
	}

}
