/*
 * Hosts the homework-assignment screen, where a LeaveHomeWordAcitivityFragment placed in
 * leave_containt holds the form. The title-bar button labelled send does two jobs, depending on
 * which fragment is registered under ConstantValue.fragTag. When that fragment is a
 * SelectStudentFragment, a press closes it and writes the chosen names into word_tv_select.
 * Otherwise a press posts the typed content to the server. Student choices and the current user
 * come from static state in ConstantValue, which other screens fill.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.bean.NetResult;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.LeaveHomeWordAcitivityFragment;
import com.drametro.parent.ui.fragment.SelectStudentFragment;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class LeaveHomeWordActivity extends BRBaseActivity {
	
	private TextView title;
	private Button add_micro_button;
	private LinearLayout goback;
	
	@Override
	protected int setView() {
		return R.layout.leave_homeword_activity;
	}
	@Override
	protected void findViews() {
		super.findViews();
		goback = (LinearLayout) findViewById(R.id.goBackLinear);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		add_micro_button = (Button) findViewById(R.id.add_micro_button);
		add_micro_button.setVisibility(View.VISIBLE);
		add_micro_button.setOnClickListener(this);
		add_micro_button.setText("发送");
		
		title = (TextView) findViewById(R.id.title);
		title.setText("留作业");
		
		
	}
	@Override
	protected void init() {
		super.init();
		LeaveHomeWordAcitivityFragment frag = new LeaveHomeWordAcitivityFragment();
		if(frag!=null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if(ft!=null){
				ft.replace(R.id.leave_containt, frag);
				// commitAllowingStateLoss lets the replace go through even after the activity
				// state was saved, at the cost of the change being lost if that state is restored.
				ft.commitAllowingStateLoss();
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		
			case R.id.add_micro_button: // 发送按钮
				TextView tv_select = (TextView) findViewById(R.id.word_tv_select);
				
				// A null fragTag means no selection fragment was registered, so sending is refused
				// with a toast.
				if(ConstantValue.fragTag!=null){
					Fragment frag = getSupportFragmentManager().findFragmentByTag(ConstantValue.fragTag);
					// Only a selection fragment is closed here; any other fragment under that tag
					// leads to the real send.
					if (frag instanceof SelectStudentFragment) {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.remove(frag);
						ft.commit();
						if(ConstantValue.selectedStudents!=null){
							// Names are joined with "、" after every name but the last, e.g. [A, B,
							// C] gives "A、B、C". The shared list is then cleared so the next
							// selection starts empty.
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < ConstantValue.selectedStudents.size(); i++) {
								if (i != ConstantValue.selectedStudents.size() - 1) {// 除最后一人外，每人后面加一个顿号
									sb.append(ConstantValue.selectedStudents.get(i)
											.getName() + "、");
								} else {
									sb.append(ConstantValue.selectedStudents.get(i).getName());
								}
							}
							tv_select.setText(sb.toString().trim());
							ConstantValue.selectedStudents.clear();
						}
						
					}else{
						sendData();
					}
				}else{
					PromptManager.showToast(getApplicationContext(), "未选择学生！");
				}
				break;
		}
	}
	
	private void sendData() {
		EditText ed_content = (EditText) findViewById(R.id.leave_ed_content);
		final String content = ed_content.getText().toString()
				.trim();
		Map<String, String> map = new HashMap<>();
		// The request targets the logged-in user's first class, so ConstantValue.userInfo must
		// have been set at login and must hold at least one class.
		map.put("class_id", ConstantValue.userInfo.result.school_info.class_info[0].class_id);
		map.put("user_id", ConstantValue.userInfo.result.user_id);
		final HttpUtils utils= HttpCommonUtils.getInstance();
		// The class and user ids go to CommonUtils.getUrl together with the endpoint and the
		// request header, while the content travels separately in the POST body.
		final String url = CommonUtils.getUrl("postContent?", map, MyHeader.getHeader(this));
		LogUtil.info(PraiseActivity.class, url);
		new Thread() {
			public void run() {
				RequestParams rp = new RequestParams();
				rp.addBodyParameter("content", content);
				utils.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog opens when the request starts and is closed in
						// onSuccess.
						PromptManager.showProgressDialog(
								LeaveHomeWordActivity.this, getResources()
										.getString(R.string.upload_info));
					}
					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						PromptManager.showContentFailed(LeaveHomeWordActivity.this);
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						PromptManager.closeProgressDialog();
						NetResult netResult=GsonUtils.parser(arg0.result, NetResult.class);
						if(netResult!=null){
							// The status string is parsed as a boolean, so only "true", in any
							// case, counts as success. Success shows a toast and closes this
							// screen; any other status shows the server's error_msg.
							boolean status=Boolean.parseBoolean(netResult.status);
							if(status){
								PromptManager.showToast(LeaveHomeWordActivity.this, "提交成功！");
								finish();
							}else{
								PromptManager.showToast(LeaveHomeWordActivity.this, netResult.error_msg);
							}
						}
					}
				});
			}
		}.start();
	}

}
