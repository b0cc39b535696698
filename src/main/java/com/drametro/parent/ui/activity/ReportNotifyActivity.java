/*
 * Screen for sending a notice with a title and body to chosen students. init adds
 * ReportNotiryAcitivityFragment to notify_containt under the tag "report". As on the comment
 * screen, the send button either closes a SelectStudentFragment found under ConstantValue.fragTag
 * or posts the notice. Here the picker branch writes the names into tv_select and then clears the
 * static selection. sendData therefore takes the recipients from tv_select's text. The request
 * goes to "send?" followed by the session token. Success closes the screen, and an error_num of -1
 * ends the session through ExitTool.
 */
package com.drametro.parent.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.bean.NetResult;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.ReportNotiryAcitivityFragment;
import com.drametro.parent.ui.fragment.SelectStudentFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.ExitTool;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ReportNotifyActivity extends BRBaseActivity{
	
	private TextView title;
	private LinearLayout goback;
	private Button add_micro_button;
	
	@Override
	protected int setView() {
		return R.layout.reportnotify_activity;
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
		title.setText("发送通知");
	}
	
	@Override
	protected void init() {
		super.init();
		
		ReportNotiryAcitivityFragment fragment = new ReportNotiryAcitivityFragment();
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				// add keeps anything already in notify_containt and tags this fragment "report" so
				// it can be found later.
				ft.add(R.id.notify_containt, fragment, "report");
				ft.commitAllowingStateLoss();
			}
		}

	}
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_micro_button:
				
				TextView select = (TextView) findViewById(R.id.tv_select);
				// A null fragTag means no picker has run yet, so a toast is shown and nothing is
				// sent.
				if(ConstantValue.fragTag!=null){
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConstantValue.fragTag);
					if(fragment instanceof SelectStudentFragment){
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.remove(fragment);
						ft.commit();
						if(ConstantValue.selectedStudents!=null){
							StringBuffer buffer = new StringBuffer();
							for (int i = 0; i < ConstantValue.selectedStudents.size(); i++) {
								if(i!=(ConstantValue.selectedStudents.size()-1)){
									// Names are joined with commas and no trailing separator, so A
									// and B become "A,B".
									buffer.append(ConstantValue.selectedStudents.get(i).getName()+",");
								}else{
									buffer.append(ConstantValue.selectedStudents.get(i).getName());
								}
							}
							select.setText(buffer.toString().trim());
							// The selection is cleared right after the names are shown, so from
							// then on tv_select holds the only record of the choice.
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
		
		final EditText ed_title = (EditText) findViewById(R.id.ed_title);
		EditText ed_content = (EditText) findViewById(R.id.ed_content);
		final TextView select_stu = (TextView) findViewById(R.id.tv_select);
		// Title and content are sent as typed. Only the recipient text is trimmed.
		final String title = ed_title.getText().toString();
		final String content= ed_content.getText().toString();
		final String sel_stu =select_stu.getText().toString().trim();
		PromptManager.showProgressDialog(ReportNotifyActivity.this, getResources().getString(R.string.upload_info));
		final HttpUtils utils = HttpCommonUtils.getInstance();
		// The value of the first header from MyHeader is used as the token. It is appended
		// straight after "send?", so the query string is the bare token.
		String token = MyHeader.getHeader(getApplicationContext())[0].getValue();
		final String url = CommonUtils.getUrl("send?"+token, null, null);
		
		// keep the token out of the log
		LogUtil.info(PraiseActivity.class, token != null && !token.isEmpty() ? url.replace(token, "***") : url);
		new Thread(){
			public void run() {
				
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", ConstantValue.userInfo.result.user_id);
				params.addBodyParameter("notice_title", title);
				params.addBodyParameter("notice_content", content);
				params.addBodyParameter("type", "3");
				// The "id" field carries tv_select's trimmed text, that is, whatever the picker
				// branch last wrote there.
				params.addBodyParameter("id", sel_stu);
				utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						super.onStart();
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.closeProgressDialog();
						PromptManager.showContentFailed(ReportNotifyActivity.this);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						PromptManager.closeProgressDialog();
						Log.e("onSuccess", responseInfo.result+"----------ReportNotification");
						// The raw response body is shown as a toast before it is parsed, on
						// success and error alike.
						PromptManager.showToast(getApplicationContext(), responseInfo.result);
						NetResult netResult = GsonUtils.parser(responseInfo.result, NetResult.class);
						if(netResult!=null){
							boolean status = Boolean.parseBoolean(netResult.status);
							if(status){
								// A true status closes the screen.
								finish();
							}else{
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									// getInt throws when error_num is missing or not a number. The
									// exception is caught, and no message is shown.
									int num = json.getInt("error_num");
									// Only -1 shows error_msg and runs ExitTool.exit. Any other
									// error number leaves the screen open with no further message.
									if(num==-1){
										PromptManager.showToast(ReportNotifyActivity.this, netResult.error_msg);
										ExitTool tool = new ExitTool();
										tool.exit(ReportNotifyActivity.this);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			};
		}.start();
		
	}
}
