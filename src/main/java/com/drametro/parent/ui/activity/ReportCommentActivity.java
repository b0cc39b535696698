/*
 * Screen for sending a written comment about chosen students. init puts
 * ReportCommentAcitivityFragment into com_containt. The send button has two roles, decided by the
 * fragment found under ConstantValue.fragTag. When that fragment is a SelectStudentFragment, the
 * button closes it and writes the chosen names into tv_select. Otherwise it posts the comment with
 * the chosen student ids. The selection lives in the static ConstantValue.selectedStudents. It is
 * shared with the picker and cleared after a successful post and in onDestroy.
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
import com.drametro.parent.ui.fragment.ReportCommentAcitivityFragment;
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

public class ReportCommentActivity extends BRBaseActivity{
		
		private TextView title;
		private LinearLayout goback;
		private Button add_micro_button;
		
		@Override
		protected int setView() {
			// Layout id handed to the base activity, which is expected to inflate it before
			// findViews runs.
			return R.layout.report_comment_activity;
		}
		@Override
		protected void findViews() {
			super.findViews();
			
			goback = (LinearLayout) findViewById(R.id.goBackLinear);
			goback.setVisibility(View.VISIBLE);
			// The back area and the send button both route to onClick below, whose switch handles
			// only the send button's id.
			goback.setOnClickListener(this);
			add_micro_button = (Button) findViewById(R.id.add_micro_button);
			add_micro_button.setVisibility(View.VISIBLE);
			add_micro_button.setOnClickListener(this);
			add_micro_button.setText("发送");
			title = (TextView) findViewById(R.id.title);
			title.setText("点评");
		}
		@Override
		protected void init() {
			super.init();
			ReportCommentAcitivityFragment fragment = new ReportCommentAcitivityFragment();
			if (fragment != null) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if (ft != null) {
					// replace with no tag swaps out anything in com_containt.
					// commitAllowingStateLoss still commits when the state has already been saved.
					ft.replace(R.id.com_containt, fragment);
					ft.commitAllowingStateLoss();
				}
			}

		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// ConstantValue.selectedStudents is static and shared. It is cleared here so the next screen
			// starts with no students selected.
			ConstantValue.selectedStudents.clear();
		}
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.add_micro_button:
					TextView select = (TextView) findViewById(R.id.tv_select);
					// A null fragTag means no picker has run yet, so nothing is sent and a toast
					// is shown.
					if(ConstantValue.fragTag!=null){
						Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConstantValue.fragTag);
						// While the picker is showing, the first press only closes it. The comment
						// is sent on a later press, once the tagged fragment is no longer a
						// picker.
						if(fragment instanceof SelectStudentFragment){
							FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
							ft.remove(fragment);
							ft.commit();
							if(ConstantValue.selectedStudents!=null){
								StringBuffer buffer = new StringBuffer();
								for (int i = 0; i < ConstantValue.selectedStudents.size(); i++) {
									// A separator is added only after names other than the last,
									// so A, B, C become "A、B、C" and a single name has none.
									if(i!=(ConstantValue.selectedStudents.size()-1)){
										buffer.append(ConstantValue.selectedStudents.get(i).getName()+"、");
									}else{
										buffer.append(ConstantValue.selectedStudents.get(i).getName());
									}
								}
								select.setText(buffer.toString().trim());
							}
						}else{
							// Reached when the tag finds no fragment or a fragment of another
							// type.
							sendData();
						}
					}else{
						PromptManager.showToast(getApplicationContext(), "未选择学生！");
					}
					break;
				}
		}
		private void sendData() {
			EditText ed_con = (EditText) findViewById(R.id.report_ed_content);
			final String content = ed_con.getText().toString().trim();
			
			PromptManager.showProgressDialog(ReportCommentActivity.this, getResources().getString(R.string.upload_info));
			final HttpUtils utils = HttpCommonUtils.getInstance();
			// No query parameters. The request carries the header from MyHeader, and the data
			// travels in the POST body built below.
			final String url = CommonUtils.getUrl("postVluation/", null, MyHeader.getHeader(getApplicationContext()));
			LogUtil.info(PraiseActivity.class, url);
			new Thread(){
				public void run() {
					RequestParams params = new RequestParams();
					StringBuffer buffer = new StringBuffer();
					params.addBodyParameter("user_id", ConstantValue.userInfo.result.user_id);
					// The class id always comes from the first entry of the user's class_info,
					// whatever class is shown.
					params.addBodyParameter("class_id", ConstantValue.userInfo.result.school_info.class_info[0].class_id);
					params.addBodyParameter("vluation_content", content);
					for (int i = 0; i < ConstantValue.selectedStudents.size(); i++) {
						if(i!=(ConstantValue.selectedStudents.size()-1)){
							// The ids are joined with commas, so students 5 and 9 give "5,9", and
							// an empty selection sends "".
							buffer.append(ConstantValue.selectedStudents.get(i).getId()+",");
						}else{
							buffer.append(ConstantValue.selectedStudents.get(i).getId());
						}
					}
					params.addBodyParameter("student_id", buffer.toString().trim());
					utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						
						@Override
						public void onStart() {
							
							super.onStart();
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							PromptManager.showContentFailed(ReportCommentActivity.this);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							PromptManager.closeProgressDialog();
							LogUtil.info(ReportCommentActivity.class, responseInfo.result);
							// A body that parses to null closes the dialog without any message.
							NetResult netResult = GsonUtils.parser(responseInfo.result, NetResult.class);
							if(netResult!=null){
								boolean status = Boolean.parseBoolean(netResult.status);
								if(status){
									// On success only the selection is cleared, and the screen
									// stays open. A false status shows the server's error_msg
									// instead.
									ConstantValue.selectedStudents.clear();
								}else{
									PromptManager.showToast(ReportCommentActivity.this, netResult.error_msg);
								}
							}
						}
					});
				};
			}.start();
			
		}
	}
