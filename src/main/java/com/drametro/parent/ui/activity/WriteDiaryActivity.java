/*
 * Composes a diary entry of text plus optional pictures and hands it off for sending. The picture
 * selection is held in RestoreDiaryPictureStatusUtil and shown through PhotoUploadGridViewAdapter;
 * tapping a picture opens ImagePreviewActivity and the add tile opens AlbumListActivity. Send runs
 * commit, which checks the input and the network, may ask for confirmation off WiFi, then calls
 * sendMessage. With pictures, sendMessage stores an upload task and one image row per picture
 * under a fresh UUID task id and starts PhotoUploadService. Without pictures it posts the text
 * straight to the write_note endpoint, with the browse field carrying the visibility choice.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.libs.i.GoBackListener;
import com.drametro.parent.adapter.PhotoUploadGridViewAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.BaseInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.common.MessageBox;
import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.database.entity.SingleImageInfo;
import com.drametro.parent.database.service.PhotoUploadInfoService;
import com.drametro.parent.database.service.SingleImageInfoService;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.base.PhotoUploadCommon;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.MyEdittext;
import com.drametro.parent.utils.NetworkUtil;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.RestoreDiaryPictureStatusUtil;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写日记 View :写日记层
 */
public class WriteDiaryActivity extends BRBaseActivity {
	private GridView photoGrid;
	private MyEdittext diaryContent;
	private TextView sendButton;
	private ImageView goback;
	private Activity mContext;
	private Button openAll,openSome;
	/**
	 * Visibility sent with the diary: 1 when open_all is checked, 2 when open_some is checked;
	 * init resets it to 1.
	 */
	private int browse;
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving through the back view clears isReash and returns RESULT_OK with that flag; the
		// picture selection is not cleared on this path.
		case R.id.back:
			LSBApplication.isReash = false;
			Intent returnIntent = new Intent(WriteDiaryActivity.this, MainActivity.class);
			returnIntent.putExtra("isReash", LSBApplication.isReash);
			WriteDiaryActivity.this.setResult(Activity.RESULT_OK, returnIntent);
            WriteDiaryActivity.this.finish();
			break;
		case R.id.send:
			commit();
			break;
		case R.id.open_all:
			openAll();
			break;
		case R.id.open_some:
			openSome();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The two buttons work as a radio pair. The tags "open" and "close" record which one is
	 * checked, and tapping the checked button flips the choice to the other. Example: with
	 * open_all tagged "open", a tap checks open_some and sets browse to 2.
	 */
	public void openAll(){
		Log.e("openAll","openAll");
		if(openAll.getTag() == null || "close".equals(openAll.getTag())){
			openAll.setBackgroundResource(R.drawable.checkmark);
			openSome.setBackgroundResource(R.drawable.checked_hui);
			openAll.setTag("open");
			openSome.setTag("close");
			browse = 1;
		}else{
			openAll.setTag("close");
			openSome.setTag("open");
			openAll.setBackgroundResource(R.drawable.checked_hui);
			openSome.setBackgroundResource(R.drawable.checkmark);
			browse = 2;
		}
	}
	
	/**
	 * Mirror of openAll. A null tag counts as unchecked, so a first tap before any tag is set
	 * checks open_some and sets browse to 2.
	 */
	public void openSome(){
		if(openSome.getTag() == null || "close".equals(openSome.getTag())){
			openSome.setTag("open");
			openAll.setTag("close");
			openSome.setBackgroundResource(R.drawable.checkmark);
			openAll.setBackgroundResource(R.drawable.checked_hui);
			browse = 2;
		}else{
			openSome.setTag("close");
			openAll.setTag("open");
			openSome.setBackgroundResource(R.drawable.checked_hui);
			openAll.setBackgroundResource(R.drawable.checkmark);
			browse = 1;
		}
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	Log.e("onResume","onResume");
    	// Runs init on every resume, including the return from the album or preview screen; the
    	// visibility choice that init resets to "open all" (browse 1) is put back.
    	int chosen = browse;
    	init();
    	if (chosen == 2) openSome();
    }
	/**
	 * 界面布局
	 */
	@Override
	protected int setView() {
		mContext = this;
		return R.layout.write_diary;
	}
	
	/**
	 * 选图片监听器
	 */
	private PhotoUploadGridViewAdapter.HandlerClickListener handlerClickListener = new PhotoUploadGridViewAdapter.HandlerClickListener() {

		@Override
		public void handlerClickPhotoPic(int positon, View imageView) {
			// The preview receives the whole current selection, the tapped index, and the
			// thumbnail's screen position and size; the default transition animation is turned
			// off.
			Intent intent = new Intent(WriteDiaryActivity.this, ImagePreviewActivity.class);
			intent.putExtra("images", (ArrayList<String>)RestoreDiaryPictureStatusUtil.getSelectedPic());
			intent.putExtra("position", positon);
			int [] location = new int[2] ;
			imageView.getLocationOnScreen(location) ;
			intent.putExtra("locationX", location[0]);
			intent.putExtra("locationY", location[1]);
			intent.putExtra("width", imageView.getWidth());
			intent.putExtra("height", imageView.getHeight());
			intent.putExtra("isFromDiary", true);
			startActivity(intent, -1);
			overridePendingTransition(0, 0);
		}

		@Override
		public void handlerClickAdd() {
			// isFromDiary marks the album screen as opened from here, as the preview intent does.
			Intent intent = new Intent(WriteDiaryActivity.this, AlbumListActivity.class);
			intent.putExtra("isFromDiary", true);
			startActivity(intent, -1);
		}
	};
	/**
	 * Checks run in order: text must be non-blank, at most 140 characters, and the network must be
	 * connected. The first failing check shows its toast and returns false. Example: 141
	 * characters fail the second check even when the network is up.
	 */
	private boolean checkBeforeCommit() {
		String albumDescText = diaryContent.getText().toString();
		if (albumDescText == null || albumDescText.trim().equals("")) {
			PromptManager.showToast(mContext, "请输入日记内容");
			return false;
		}
		if (albumDescText.length() > 140) {
			PromptManager.showToast(mContext, "日记内容不能超过140个字");
			return false;
		}
		if(!NetworkUtil.isNetworkConnected(this)) {
			PromptManager.showToast(mContext, "网络连接不可用");
			return false;
		}
		return true;
	}

	public void commit() {

		if (checkBeforeCommit()) {
			int network = NetworkUtil.getNetworkType(this);
			// Off WiFi, the ONLY_ALOW_WIFY_PIC preference decides: when it is true, sending waits
			// for OK in a dialog, and cancelling sends nothing. On WiFi, or when the preference is
			// false, sendMessage runs at once.
			if (!(network == ConnectivityManager.TYPE_WIFI)) {// 判断是WIFI或者2g3g
				boolean onlyWifiPic =  SharedPreferencesUtils.getBoolean(this, "ONLY_ALOW_WIFY_PIC");
				if(onlyWifiPic){
					String info = "您当前网络不是WIFI,确定要上传照片吗？";
					MessageBox.showConfirmDialog(this, "温馨提示", info, new MessageBox.ConfirmDialogListener() {
						public void onOK(DialogInterface dialog, int which) {
							sendMessage();
						}

						public void onCancel(DialogInterface dialog, int which) {
						}
					});
				}else{
					sendMessage();
				}
			}else{
				sendMessage();
			}
		}
	}
	public void sendMessage(){
		PromptManager.showProgressDialog(mContext, getResources().getString(R.string.upload_info));
		// One random task id ties together the upload task row, its image rows, the service start
		// and, for text-only diaries, the task_id query parameter.
		String taskId = UUID.randomUUID().toString();
		List<String> selectedPic = RestoreDiaryPictureStatusUtil.getSelectedPic();
		
		if (selectedPic != null && selectedPic.size() > 0) {
			// The task row keeps the first picture as its cover along with the picture count;
			// status "1" is the same value TaskListActivity writes when resending.
			PhotoUploadInfoService infoService = new PhotoUploadInfoService(this);
			PhotoUploadInfo info = new PhotoUploadInfo();
			info.setAlbumId("");
			info.setAlbumName("写日记");
			info.setAlbumDescription(diaryContent.getText().toString());
			info.setDefaultImagePath(selectedPic.get(0));
			info.setPhotoCount(selectedPic.size());
			info.setStatus("1");
			info.setTaskId(taskId);	
			info.setBrowse(browse);
			infoService.insertData(info);
		}

		if (selectedPic != null && selectedPic.size() > 0) {
			for (int i = 0; i < selectedPic.size(); i++) {
				// Each picture gets its own row with status "0" and its index in the selection,
				// which keeps the selection order within the task.
				SingleImageInfoService singleService = new SingleImageInfoService(this);
				SingleImageInfo singleInfo = new SingleImageInfo();
				singleInfo.setImagePath(selectedPic.get(i));
				singleInfo.setImageStatus("0");
				singleInfo.setPosition(i);
				singleInfo.setTaskId(taskId);
				singleService.insertData(singleInfo);
			}
		}
		
		// finish only schedules the close, so the steps below still run. The service receives just
		// the task id, so all rows are written before it is started.
		PromptManager.closeProgressDialog();
		Intent returnIntent = new Intent(WriteDiaryActivity.this, MainActivity.class);
		WriteDiaryActivity.this.setResult(Activity.RESULT_OK, returnIntent);
        WriteDiaryActivity.this.finish();
	    LSBApplication.isReash = true;
		if (selectedPic != null && selectedPic.size() > 0) {
			Intent startServiceIntent = new Intent(WriteDiaryActivity.this, PhotoUploadService.class);
			startServiceIntent.putExtra("taskId", taskId);
			startService(startServiceIntent);
			//还原图片选择状态
			if(RestoreDiaryPictureStatusUtil.pictureStatus!=null)
				RestoreDiaryPictureStatusUtil.pictureStatus.clear();
			
		} else {// 没有照片日记
			// No listener is passed; a text-only diary that fails shows the failure.
			commitDiaryDescription(taskId, diaryContent.getText().toString(), this,
					null, browse);
		}
	}

	/**
	 * 提交日记到服务器，不能传输图片的时候使用
	 */
	public void commitDiaryDescription(final String taskId, final String albumDescText,  final Context context,
			final PhotoUploadCommon.PhotoUploadListener listener,final int browse) {
		
		// Builds a POST to BaseURL plus "write_note". User, class, token, browse and task id go in
		// the query string, and the diary text goes in the body; the token and class id come from
		// shared preferences.
		final HttpUtils utils = HttpCommonUtils.getInstance();
		//需要的数据
		String token  = SharedPreferencesUtils.getString(context, "token");
		// user_id comes from the stored login result, empty while it is not loaded.
		LoginInfo info = LSBApplication.getInstance().getLoginInfo();
		String userId = "";
		if (info != null && info.result != null) {
			userId = info.result.user_id;
		}
		final String classId = SharedPreferencesUtils.getString(context, "DEFAULT_CLASS_ID");
		final String sendContentUrl= new StringBuilder(String.valueOf(ConstantValue.BaseURL)).append("write_note").toString();
		Log.e("sendContentUrl", sendContentUrl);
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", userId);
		params.addQueryStringParameter("class_id", classId);
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("browse", String.valueOf(browse));
		params.addQueryStringParameter("task_id", taskId);
		params.addBodyParameter("content", albumDescText);

		// The request is started from a new thread. The callbacks judge success by the response
		// body, not only by the HTTP result.
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.POST, sendContentUrl, params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// isReash is set on any HTTP success, before the body is checked.
						LSBApplication.isReash = true;
						Log.e("onSuccess",responseInfo.result+"----------WriteDiaryActivity");
						BaseInfo baseInfo = null;
						try {
							baseInfo = GsonUtils.parser(responseInfo.result, BaseInfo.class);
						} catch (Exception e) {
							e.printStackTrace(); // not JSON: a failure, shown below
						}
						Log.e("result", responseInfo.result);// 后台打印信息
						// Only status "true" counts as success; error_num -1 logs out, any other
						// failure, with or without error_num, is shown.
						if (baseInfo != null && "true".equals(baseInfo.getStatus())) {
							if (listener != null) {
								listener.success(taskId);
							}
						} else {
							// On this path listener.failed is reached only when error_num is -1;
							// onFailure also reaches it. Example: error_num 3 with error_msg "m"
							// only shows "m", while error_num -1 logs out, reports failed, then
							// shows the message. A body that is not JSON throws here and shows the
							// generic error.
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								int errorNum = obj.getInt("error_num");
								if (errorNum == -1) {
									new ExitTool().exit(context);// 退出登录
									if (listener != null) {
										listener.failed(taskId);
									}
								}
								PromptManager.showToast(context, obj.getString("error_msg"));
							} catch (JSONException e) {
								e.printStackTrace();
								PromptManager.showErrorMessage(context);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (listener != null) {
							listener.failed(taskId);
						}
						PromptManager.showErrorMessage(context);
					}
				});
			}
		}.start();
	}
	
	/**
	 * 初始化布局中的控件
	 */
	@Override
	protected void findViews() {
		super.findViews();
		goback = (ImageView) findViewById(R.id.back);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		photoGrid = (GridView) findViewById(R.id.photoGrid);
		diaryContent = (MyEdittext) findViewById(R.id.diaryContent);
		//设置日记内容的最大字数为300字
		diaryContent.setMAX_LENGTH(300);
		
		// Uses the same rule as the back key in onKeyDown: empty text with no selected pictures
		// closes at once, otherwise a dialog asks first. Confirming opens MainActivity and clears
		// the shared picture selection, so the next diary starts with none.
		setGoBackListener(new GoBackListener(){
			@Override
			public void goBack() {
				if("".equals(diaryContent.getText().toString()) && RestoreDiaryPictureStatusUtil.getSelectedSize()<=0){
					finish();
				}else{
					MessageBox.showConfirmDialog(WriteDiaryActivity.this, "", "确定要放弃上传吗？", new MessageBox.ConfirmDialogListener() {
						public void onOK(DialogInterface dialog, int which) {
							Intent intent = new Intent(WriteDiaryActivity.this, MainActivity.class);
							startActivity(intent, -1);
							if(RestoreDiaryPictureStatusUtil.pictureStatus!=null)
								RestoreDiaryPictureStatusUtil.pictureStatus.clear();
							finish();
						}

						public void onCancel(DialogInterface dialog, int which) {
						}
					});
				}
			}});
	}
	
	/**
	 * 实现点击返回效果
	 */
	@Override
	// 以下代码复写父类
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is always consumed here and never reaches the base class; the dialog
		// decides whether the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			if("".equals(diaryContent.getText().toString()) && RestoreDiaryPictureStatusUtil.getSelectedSize()<=0){
				finish();
			}else{
				MessageBox.showConfirmDialog(WriteDiaryActivity.this, "", "确定要放弃上传吗？", new MessageBox.ConfirmDialogListener() {
					public void onOK(DialogInterface dialog, int which) {
						Intent intent = new Intent(WriteDiaryActivity.this, MainActivity.class);
						startActivity(intent, -1);
						if(RestoreDiaryPictureStatusUtil.pictureStatus!=null)
							RestoreDiaryPictureStatusUtil.pictureStatus.clear();
						finish();
					}

					public void onCancel(DialogInterface dialog, int which) {
					}
				});
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	
	@Override
	protected void init() {
		super.init();
		openAll = (Button) findViewById(R.id.open_all);
		openSome = (Button) findViewById(R.id.open_some);
		openAll.setOnClickListener(this);
		openSome.setOnClickListener(this);
		openAll.setBackgroundResource(R.drawable.checkmark);
		openSome.setBackgroundResource(R.drawable.checked_hui);
		openAll.setTag("open");
		openSome.setTag("close");
		browse = 1;
		
		// A new adapter is built on every init, including the call from onResume, so the grid is
		// redrawn each time the screen returns.
		PhotoUploadGridViewAdapter adapter = new PhotoUploadGridViewAdapter(getApplicationContext(), photoGrid,
				handlerClickListener, true);
		photoGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}


	@Override
	protected void loadData() {
		// Adds nothing to the base loading step.
		super.loadData();
	}

}
