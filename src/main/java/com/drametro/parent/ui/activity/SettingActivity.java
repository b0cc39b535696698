/*
 * Settings screen for the signed-in parent account. init fills the profile header from the login
 * info held by LSBApplication, restores the Wi-Fi-only picture toggle and shows the cache size.
 * onResume refreshes a badge with the number of stored upload records. initEvent wires each row to
 * its action: opening other screens, clearing caches, Umeng feedback and update checks, a support
 * call, or logout. Logout sends a GET request whose reply reaches closeValue through httpResponse,
 * and a class picked in ChooseClass comes back through onActivityResult and is saved to shared
 * preferences.
 */
package com.drametro.parent.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.common.HvHttpRequest;
import com.drametro.parent.common.HvHttpResponse;
import com.drametro.parent.common.MessageBox;
import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.database.service.PhotoUploadInfoService;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.base.DialogClickListener;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.DataCleanManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BRBaseActivity implements View.OnClickListener {
	private TextView mobile_num, school_name, class_name;
	// 当前班级
	private final int REQUESTCODE_CLASS = 2;
	private CircularImage usericon;
	private TextView name;
	private LinearLayout backBtn;
	private TextView titleMenu;
	LoginInfo loginInfo;
	private ToggleButton togglePic;
	private TextView curentVersion;// 当前版本
	private TextView cacheNum;// 缓存大小
	/**
	 * Badge with the number of pending upload records. onResume refreshes it every time the screen
	 * becomes visible.
	 */
	private TextView taskImage;// 等待上传的任务数

	private RelativeLayout mySelf;// 我的信息界面
	private RelativeLayout classLayout;// 选择班级
	private RelativeLayout task;// 上传任务
	private RelativeLayout clean;// 清除按钮
	private RelativeLayout feedback;// 新功能反馈
	private RelativeLayout checkupdata;// 检查更新
	private RelativeLayout about_hv;// 关于
	private RelativeLayout call;// 拨打客服电话
	private RelativeLayout exit;
	private ImageView goRight;

	private FeedbackAgent agent;// 友盟反馈框架
	private String directory1;
	private String directory2;
	private String directory3;
	private String directory4;
	/**
	 * Holds the last non-zero record count. When the query returns nothing, onResume hides the
	 * badge but leaves this value as it was.
	 */
	private int taskCount = 0;

	@Override
	protected int setView() {
		return R.layout.settings_fragment;
	}

	@Override
	public void findViews() {
		super.findViews();
		Log.e("findViews", "findViews");
		backBtn = (LinearLayout) findViewById(R.id.goBackLinear);
		backBtn.setVisibility(View.VISIBLE);
		usericon = (CircularImage) findViewById(R.id.myinfos_user_icon);
		name = (TextView) findViewById(R.id.myinfo_name);
		mobile_num = (TextView) findViewById(R.id.mobile);
		school_name = (TextView) findViewById(R.id.set_school_name);
		class_name = (TextView) findViewById(R.id.class_name);
		titleMenu = (TextView) findViewById(R.id.title);
		togglePic = (ToggleButton) findViewById(R.id.toggle_pic);
		curentVersion = (TextView) findViewById(R.id.curentVersion);
		cacheNum = (TextView) findViewById(R.id.cacheNum);
		taskImage = (TextView) findViewById(R.id.taskImage);

		mySelf = (RelativeLayout) findViewById(R.id.my_self);
		classLayout = (RelativeLayout) findViewById(R.id.class_layout);
		task = (RelativeLayout) findViewById(R.id.task);
		clean = (RelativeLayout) findViewById(R.id.clean);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		checkupdata = (RelativeLayout) findViewById(R.id.checkupdata);
		about_hv = (RelativeLayout) findViewById(R.id.about_hv);
		call = (RelativeLayout) findViewById(R.id.call);
		exit = (RelativeLayout) findViewById(R.id.exit);
		goRight = (ImageView) findViewById(R.id.setting_class_goright);
	}

	@Override
	public void init() {
		// init uses titleMenu, curentVersion and the other views, so findViews must already have
		// run.
		super.init();
		// Created here and used later by the feedback row and init_feedback, so feedback clicks
		// depend on init having run.
		agent = new FeedbackAgent(this);

		// This may be null before login completes, and the null checks below and in the class row
		// guard against that.
		loginInfo = ((LSBApplication) this.getApplication()).getLoginInfo();

		titleMenu.setText("设置");
		// BitmapUtils loads photo_url into the round avatar view in the background, so the image
		// can appear after the text fields.
		BitmapUtils utils = new BitmapUtils(this);

		curentVersion.setText("当前版本:" + CommonUtils.getAppVersionName(this));

		// Only loginInfo and result are checked. school_info must be set; the first entry of
		// class_info is shown as the class, none for an account with no class yet.
		if (loginInfo != null && loginInfo.result != null) {
			utils.display(usericon, loginInfo.result.photo_url);
			mobile_num.setText(loginInfo.result.user_login_mobile);
			name.setText(loginInfo.result.user_name);
			school_name.setText(loginInfo.result.school_info.school_name);
			class_name.setText(loginInfo.result.school_info.class_info != null && loginInfo.result.school_info.class_info.length > 0
					? loginInfo.result.school_info.class_info[0].class_name : "");
		}
		
		// The saved state is applied before the listener is attached, so restoring it does not
		// write the same value back. Each later toggle stores isChecked under the same key.
		togglePic.setChecked(SharedPreferencesUtils.getBoolean(SettingActivity.this, "ONLY_ALOW_WIFY_PIC"));
		togglePic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtils.saveBoolean(SettingActivity.this, "ONLY_ALOW_WIFY_PIC", isChecked);
			}
		});
		// The size is read once here. CleanCacheWithoutAsking later sets the label to "0k" without reading it
		// again.
		cacheNum.setText(DataCleanManager.getFileSize(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The records are queried again on every resume, so uploads finished or removed in
		// TaskListActivity change the badge on return. Example: three stored records show "3". An
		// empty or null list hides the badge.
		PhotoUploadInfoService service = new PhotoUploadInfoService(this);
		List<PhotoUploadInfo> info = service.queryData();
		if (info != null && info.size() > 0) {
			taskImage.setVisibility(View.VISIBLE);
			taskCount = info.size();
			Log.e("taskCount", "" + taskCount);
			taskImage.setText(String.valueOf(taskCount));
		} else
			taskImage.setVisibility(View.GONE);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mySelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, EditMyInfoActivity.class);
				// The meaning of the second argument belongs to the base class's startActivity
				// overload.
				startActivity(intent, -1);
			}
		});

		classLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With one class, or no login info or class list, there is nothing to choose, so the
				// arrow is hidden and ChooseClass is not opened.
				if(loginInfo == null || loginInfo.result == null || loginInfo.result.school_info.class_info == null
						|| loginInfo.result.school_info.class_info.length==1){
					// The arrow's visibility changes only when this row is clicked, and until then
					// it keeps the state set in the layout. A class_info array of length 0 passes
					// the check and takes the else branch.
					goRight.setVisibility(View.GONE);
				}else{
					goRight.setVisibility(View.VISIBLE);
					Intent intent=new Intent(SettingActivity.this,ChooseClass.class);
					startActivityForResult(intent,REQUESTCODE_CLASS,-1);
				}
			}
		});

		task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, TaskListActivity.class);
				// This screen shares REQUESTCODE_CLASS with the class picker, so a result of 1
				// from here also reaches the class-saving branch of onActivityResult.
				startActivityForResult(intent, REQUESTCODE_CLASS, -1);
			}
		});

		clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears caches at once, without the confirmation dialog that CleanCache builds.
				CleanCacheWithoutAsking();
			}
		});

		// 新功能反馈
		feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The feedback screen is started first, and init_feedback then registers user info
				// on the same agent.
				agent.startFeedbackActivity();
				init_feedback();
			}
		});

		checkupdata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("checkupdate", "checkupdate");
				// forceUpdate starts a check even when updates were checked recently. The listener
				// is stored on the static UmengUpdateAgent and is replaced on each click.
				UmengUpdateAgent.forceUpdate(SettingActivity.this);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						// Only statuses 0, 1 and 3 are handled. Any other status gives no dialog
						// or message.
						switch (updateStatus) {
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
							break;
						case 1: // has no update
							Toast.makeText(SettingActivity.this, "当已经是最新版本！", Toast.LENGTH_LONG).show();
							break;
						case 3: // time out
							Toast.makeText(SettingActivity.this, "连接超时，请稍候重试!", Toast.LENGTH_LONG).show();
							break;
						}
					}
				});

			}
		});
		// 关于
		about_hv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, About.class);
				startActivity(intent, -1);
			}
		});

		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.showDialog(SettingActivity.this, "确定要拨打客服电话 010-55501234？", new DialogClickListener() {
					@Override
					public void check() {
						// This runs only when the user confirms the dialog. ACTION_CALL dials
						// straight away rather than opening the dialer, and Android requires the
						// CALL_PHONE permission for it.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + "01055501234"));
						startActivity(intent);
					}
				});
			}

		});

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageBox.showConfirmDialog(SettingActivity.this, "", "确定要退出登录吗？", new MessageBox.ConfirmDialogListener() {
					
					@Override
					public void onOK(DialogInterface dialog, int which) {
						// Both values are sent as query parameters. The token is read from shared
						// preferences at click time, so the server receives the latest stored
						// value.
						String user_id = LSBApplication.user_id_info;
						String token = SharedPreferencesUtils.getString(SettingActivity.this, "token");
						String url = ConstantValue.BaseURL + "logout?user_id=" + user_id+ "&token=" + token;
						HvHttpRequest.doGetRequest(SettingActivity.this, url, httpResponse, null);
					}
					
					@Override
					public void onCancel(DialogInterface dialog, int which) {
						
					}
				});
			}
		});

	}

	/**
	 * Decides whether the local session ends after logout. closeValue runs when status is true,
	 * when error_num is -1, when the body is not valid JSON or lacks the fields read, or when the
	 * request fails. Example: {"status":false,"error_num":-1} logs out. The session is kept only
	 * when status is false and error_num is some other number.
	 */
	HvHttpResponse httpResponse = new HvHttpResponse() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				if (obj.getBoolean("status")) {
					closeValue();
				} else {
					// getInt throws JSONException if error_num is missing, and the catch block
					// then logs out anyway.
					if(obj.getInt("error_num")==-1){
						closeValue();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				closeValue();
			}
		};

		@Override
		public void onFailure(HttpException httpException, String returnStr) {
			closeValue();
		}
	};

	/**
	 * 清除关闭本次登录信息
	 */
	private void closeValue() {
		SharedPreferencesUtils.saveBoolean(SettingActivity.this, "HAS_LOGIN_SUCCEED", false);
		Intent intent = new Intent(SettingActivity.this, LoginAct.class);
		// If LoginAct is already in the task, every activity above it is closed. Otherwise a new
		// LoginAct is started on top of this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data must be non-null and carry extras, since both are used without checks. The
		// headmaster lookup needs application login info whose school_info has a class matching
		// classId. The name, id and headmaster id are saved together so that the three defaults
		// describe the same class.
		if (requestCode == REQUESTCODE_CLASS && resultCode == 1) {
			Bundle bundle = data.getExtras();
			String className=bundle.getString("name");
			String classId=bundle.getString("id");
			class_name.setText(bundle.getString("name"));
			SharedPreferencesUtils.saveString(this, "DEFAULT_CLASS_NAME",className);
			SharedPreferencesUtils.saveString(this, "DEFAULT_CLASS_ID", classId);
			SharedPreferencesUtils.saveString(this, "DEFAULT_HEADMASTER_ID",  LSBApplication.getInstance().getLoginInfo().result.school_info.getClassInfoByClassId(classId).getHeadmaster_id());
		}
	}

	/**
	 * clean Cache
	 */
	public void CleanCache() {
		// Asks for confirmation first, because the message warns that voice-message chat history
		// is deleted too. On confirm it clears directory1 to directory4 and then the databases.
		// The "done" toast is shown before the database step finishes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定清理缓存吗？清理后语音留言中的聊天记录也会被删除！！请谨慎");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 执行清理操作
				DataCleanManager.cleanCustomCache(directory1);
				DataCleanManager.cleanCustomCache(directory2);
				DataCleanManager.cleanCustomCache(directory3);
				DataCleanManager.cleanCustomCache(directory4);
				Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
				DataCleanManager.cleanDatabases(SettingActivity.this);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	public void CleanCacheWithoutAsking() {
		// This clears the internal cache, the external cache and the app's files directory, in
		// that order. The size is then read again for the log, but the label is set to "0k"
		// without using that reading.
		DataCleanManager.cleanInternalCache(SettingActivity.this);
		DataCleanManager.cleanExternalCache(SettingActivity.this);
		DataCleanManager.cleanFiles(this);
		System.out.println("清理后文件的大小-------------" + DataCleanManager.getFileSize(this));
		cacheNum.setText("0k");
		Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
	}

	public void init_feedback() {
		// Reuses any user info and contact map the agent already holds and creates empty ones only
		// when they are missing. This way the agent always ends up with a UserInfo whose contact
		// map is non-null, and existing contact entries are kept.
		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null)
			contact = new HashMap<String, String>();

		info.setContact(contact);
		agent.setUserInfo(info);
	}
}
