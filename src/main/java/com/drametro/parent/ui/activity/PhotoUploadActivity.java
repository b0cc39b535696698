/*
 * Lets the user compose a photo upload: a grid of the photos selected through
 * RestorePictureStatusUtil, an album chosen from a server list, and a description. On submit,
 * commit validates the input, asks for confirmation on a non-Wi-Fi network when the setting
 * demands it, and sendMessage stores one task row plus one row per image in the local database
 * under a new UUID. It then clears the shared selection, returns to MainActivity and starts
 * PhotoUploadService with that task id. The album list is fetched over HTTP in loadData and again
 * after a child screen returns RESULT_OK; the result reaches the views through handler message 0.
 * init runs again on every onResume, so the grid is rebuilt from the current selection.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.libs.i.GoBackListener;
import com.drametro.parent.adapter.PhotoUploadGridViewAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.AlbumInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.common.MessageBox;
import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.database.entity.SingleImageInfo;
import com.drametro.parent.database.service.PhotoUploadInfoService;
import com.drametro.parent.database.service.SingleImageInfoService;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.MyEdittext;
import com.drametro.parent.utils.NetworkUtil;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.RestorePictureStatusUtil;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片activity
 */
public class PhotoUploadActivity extends BRBaseActivity {
	private Activity mContext;
	private GridView photoGrid;
	private TextView photoName;
	private MyEdittext albumDes;
	private ImageView goback;
	/**
	 * Set to the first album when the list loads or to the album picked in openDialog; null or
	 * empty blocks commit.
	 */
	private String albumId;
	private TextView uploadButton;// 提交按钮，上传到服务器
	/**
	 * Last album list whose status was "true"; written in the HTTP callback, read by the handler
	 * and openDialog. While null, openDialog goes straight to creating a new album.
	 */
	private AlbumInfo album;
	private RelativeLayout chooseClassDiv;

	/**
	 * Grid adapter callbacks: tapping a photo opens ImagePreviewActivity with the whole selected
	 * list, the tapped index, and the thumbnail's on-screen position and size; tapping add opens
	 * AlbumListActivity to pick more photos.
	 */
	private PhotoUploadGridViewAdapter.HandlerClickListener handlerClickListener = new PhotoUploadGridViewAdapter.HandlerClickListener() {

		@Override
		public void handlerClickPhotoPic(int positon, View imageView) {
			Intent intent = new Intent(PhotoUploadActivity.this, ImagePreviewActivity.class);
			intent.putExtra("images", (ArrayList<String>) RestorePictureStatusUtil.getSelectedPic());
			intent.putExtra("position", positon);
			// 下面是转场动画
			int[] location = new int[2];
			imageView.getLocationOnScreen(location);
			intent.putExtra("locationX", location[0]);
			intent.putExtra("locationY", location[1]);
			intent.putExtra("width", imageView.getWidth());
			intent.putExtra("height", imageView.getHeight());
			startActivity(intent, -1);
			// Turns off the default window animation; the extras above carry the thumbnail bounds
			// for the preview's own transition.
			overridePendingTransition(0, 0);
		}

		@Override
		public void handlerClickAdd() {
			Intent intent = new Intent(PhotoUploadActivity.this, AlbumListActivity.class);
			startActivity(intent, -1);
		}
	};

	/* 开启异步线程发送网络请求，此Handler用来接收从异步线程发送过来的数据 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				// Guards against an empty result so that result[0] exists; the first album becomes
				// the default choice.
				if (album != null && album.result != null && album.result.length > 0) {
					photoName.setText(album.result[0].getAlbum_name());
					albumId = album.result[0].getAlbum_id();
				}

				break;

			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike the back key, this returns without a confirmation dialog, after clearing the
		// refresh flag and setting RESULT_OK.
		case R.id.goback:
			LSBApplication.isReash = false;

			Intent returnIntent = new Intent(PhotoUploadActivity.this, MainActivity.class);
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		case R.id.upload_photo:
			commit();

			break;
		case R.id.choose_class_div:
			openDialog();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", "onResume");
		// Re-running init rebuilds the grid adapter, so photos added in AlbumListActivity appear
		// on return.
		init();

	}

	@Override
	protected int setView() {
		// mContext is assigned here and used for the toasts and the album dialog builder.
		mContext = this;
		return R.layout.photo_upload;
	}

	/**
	 * 点击提交时的前期判断处理,比如照片描述是否填写、上传的照片数量有无、网络连接是否正常等等
	 */
	private boolean checkBeforeCommit() {

		// Checks run in this order and the first failure shows a toast and returns false:
		// description, its length, selection count, network, album.
		String albumDescText = albumDes.getText().toString();
		if (albumDescText == null || albumDescText.trim().equals("")) {
			PromptManager.showToast(mContext, "请输入照片描述");
			return false;
		}

		// Counts the untrimmed text, while init lets the field hold up to 200 characters, so 141
		// to 200 characters reach this toast and 140 passes.
		if (albumDescText.length() > 140) {
			PromptManager.showToast(mContext, "照片描述不能超过140个字");
			return false;
		}

		// 当选择没有图片时
		if (RestorePictureStatusUtil.getSelectedSize() == 0) {
			PromptManager.showToast(mContext, "请选择照片");
			return false;
		}

		// 网络连接不可用
		if (!NetworkUtil.isNetworkConnected(this)) {
			PromptManager.showToast(mContext, "网络连接不可用");
			return false;
		}

		if (albumId == null || "".equals(albumId)) {
			PromptManager.showToast(mContext, "请选择相册");
			return false;
		}

		return true;
	}

	/*
	 * 提交上传图片
	 */

	public void commit() {
		// A confirmation dialog appears only when the network is not Wi-Fi and the
		// ONLY_ALOW_WIFY_PIC preference is true; cancelling leaves the screen as it is.
		if (checkBeforeCommit()) {
			int type = NetworkUtil.getNetworkType(this);
			if (type != ConnectivityManager.TYPE_WIFI) {
				boolean settingStatus = SharedPreferencesUtils.getBoolean(this, "ONLY_ALOW_WIFY_PIC");

				if (settingStatus) {
					String infoAlert = "您当前网络不是WIFI,确定要上传照片吗？";
					// 判断是否为非wifi
					MessageBox.showConfirmDialog(this, "温馨提示", infoAlert, new MessageBox.ConfirmDialogListener() {

						@Override
						public void onOK(DialogInterface dialog, int which) {

							sendMessage();
						}

						@Override
						public void onCancel(DialogInterface dialog, int which) {
						
						}
					});

				} else {
					sendMessage();
				}
			} else {
				sendMessage();
			}

		}
	}

	/**
	 * Queues the upload locally and hands it to the background service instead of uploading from
	 * this screen.
	 */
	public void sendMessage() {

		Intent intent = null;

		// The random id links the task row to its image rows and is the only extra given to the
		// service.
		String taskId = UUID.randomUUID().toString();

		List<String> selectedPic = RestorePictureStatusUtil.getSelectedPic();

		// 是否需要更新一下界面，默认此处需要刷新界面
		LSBApplication.isReash = true;
		System.out.println("----------------isReash = " + LSBApplication.isReash);
		PhotoUploadInfoService service = new PhotoUploadInfoService(this);
		PhotoUploadInfo info = new PhotoUploadInfo();
		info.setAlbumId(albumId);
		info.setAlbumName(photoName.getText().toString());
		info.setAlbumDescription(albumDes.getText().toString());
		// checkBeforeCommit has already ensured at least one selected picture, so index 0 exists
		// and becomes the cover path.
		info.setDefaultImagePath(selectedPic.get(0));
		info.setPhotoCount(selectedPic.size());
		// New tasks start at "1"; PhotoUploadBackgroundService later writes "3" on success and "2"
		// on failure.
		info.setStatus("1");
		info.setTaskId(taskId);

		service.insertData(info);

		if (selectedPic != null) {
			for (int i = 0; i < selectedPic.size(); i++) {

				SingleImageInfoService singleService = new SingleImageInfoService(this);

				SingleImageInfo singleinfo = new SingleImageInfo();
				singleinfo.setImagePath(selectedPic.get(i));
				// Each image starts at status "0", and position i keeps the order in which the
				// photos were selected.
				singleinfo.setImageStatus("0");
				singleinfo.setPosition(i);
				singleinfo.setTaskId(taskId);

				singleService.insertData(singleinfo);
			}
		}
		// Cleared only after the rows are stored, so the next upload starts with an empty
		// selection.
		if (RestorePictureStatusUtil.pictureStatus != null) {
			RestorePictureStatusUtil.pictureStatus.clear();
		}

		// 跳转回主界面中
		intent = new Intent(this, MainActivity.class);
		// The task id is passed to the service, so the upload does not depend on this activity
		// after finish.
		startActivity(intent);
		finish();

		// 开启service
		Intent startServiceIntent = new Intent(PhotoUploadActivity.this, PhotoUploadService.class);
		startServiceIntent.putExtra("taskId", taskId);
		startService(startServiceIntent);
	}

	@Override
	protected void findViews() {
		super.findViews();
		goback = (ImageView) findViewById(R.id.goback);
		goback.setOnClickListener(this);
		uploadButton = (TextView) findViewById(R.id.upload_photo);
		uploadButton.setOnClickListener(this);
		chooseClassDiv = (RelativeLayout) findViewById(R.id.choose_class_div);
		photoGrid = (GridView) findViewById(R.id.photoGrid);
		photoName = (TextView) findViewById(R.id.photoName);
		albumDes = (MyEdittext) findViewById(R.id.albumDes);
	}

	@Override
	protected void init() {

		super.init();

		// Field limit is 200, above the 140-character check in checkBeforeCommit.
		albumDes.setMAX_LENGTH(200);
		chooseClassDiv.setOnClickListener(this);
		// A new adapter on each init call, built on the grid and this activity's click listener.
		PhotoUploadGridViewAdapter adapter = new PhotoUploadGridViewAdapter(getApplicationContext(), photoGrid, this.handlerClickListener);
		photoGrid.setAdapter(adapter);			
		adapter.notifyDataSetChanged();
		
		// Confirms before discarding; on OK it opens MainActivity, clears the shared selection and
		// finishes.
		GoBackListener listener = new GoBackListener() {

			@Override
			public void goBack() {
				MessageBox.showConfirmDialog(PhotoUploadActivity.this, "", "确定要放弃本次照片上传吗？", new MessageBox.ConfirmDialogListener() {
					
					@Override
					public void onOK(DialogInterface dialog, int which) {
						Intent intent = new Intent(PhotoUploadActivity.this,MainActivity.class);
						startActivity(intent,-1);
						if (RestorePictureStatusUtil.pictureStatus != null) {
							RestorePictureStatusUtil.pictureStatus.clear();
						}
						finish();
					}
					
					@Override
					public void onCancel(DialogInterface dialog, int which) {
						
						
					}
				});
				
			}
		};
		setGoBackListener(listener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed (returns true) and only a confirmed OK leaves; other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MessageBox.showConfirmDialog(PhotoUploadActivity.this, "", "确定要放弃本次照片上传吗？", new MessageBox.ConfirmDialogListener() {

				@Override
				public void onOK(DialogInterface dialog, int which) {
					LSBApplication.isReash = false;

					Intent returnIntent = new Intent(PhotoUploadActivity.this, MainActivity.class);
					setResult(RESULT_OK, returnIntent);
					if (RestorePictureStatusUtil.pictureStatus != null) {
						RestorePictureStatusUtil.pictureStatus.clear();
					}
					finish();
				}

				@Override
				public void onCancel(DialogInterface dialog, int which) {

				}
			});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void loadData() {
		super.loadData();
		// Album data is loaded here and again from onActivityResult.
		getAlbumList();

	}

	/*********************************** 获取相册列表 *************************************/
	public void getAlbumList() {
		HttpUtils utils = new HttpUtils();
		// Token and user id travel as query parameters of a GET request.
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token");

		LoginInfo loginInfo = ((LSBApplication) getApplication()).getLoginInfo();
		// Without login info the request is sent with an empty user_id.
		String userId = "";
		if (loginInfo != null && loginInfo.result != null) {

			userId = loginInfo.result.user_id;
		}
		SharedPreferencesUtils.getString(mContext, "DEFAULT_CLASS_ID");

		final String albumListUrl = ConstantValue.BaseURL + "baoBeiAlbumList?token=" + token + "&user_id=" + userId;
		// 日志中不输出token
		Log.e("getList", ConstantValue.BaseURL + "baoBeiAlbumList");

		// The request is sent from a new thread; the callback stores album and signals the UI
		// through handler message 0 instead of touching views.
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, albumListUrl, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("onSuccess", responseInfo.result + "----------PhotoUploadActivity");
						AlbumInfo albumTemp = null;
						try {
							// A parse failure shows an error and returns, leaving any previous
							// album list in place.
							albumTemp = GsonUtils.parser(responseInfo.result, AlbumInfo.class);
						} catch (Exception e) {
							PromptManager.showErrorMessage(mContext);
							return;
						}

						// On any other status the raw JSON is read for error_num; only -1 shows
						// the server message and exits through ExitTool, other codes are ignored
						// and JSON errors are printed.
						if ("true".equals(albumTemp.getStatus())) {
							album = albumTemp;
							handler.sendEmptyMessage(0);
							Log.e("请求成功", "请求成功");
						} else {
							JSONObject json;
							try {
								json = new JSONObject(responseInfo.result);
								int code = json.getInt("error_num");
								if (code == -1) {
									PromptManager.showToast(mContext, albumTemp.getError_msg());
									new ExitTool().exit(mContext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.showToast(mContext, msg);
					}
				});
			}
		}.start();

	}

	/*************************************** 弹框选择相册 ************************************************/
	private void openDialog() {
		// Item 0 is "新建相册" and albums follow, so index which maps to result[which - 1]; with 3
		// albums there are 4 items, and tapping index 2 selects result[1].
		if (album != null) {
			AlbumInfo.Album[] albumItem = album.result;
			String[] items = new String[albumItem.length + 1];
			items[0] = "新建相册";
			for (int i = 0; i < albumItem.length; i++) {
				items[i + 1] = albumItem[i].getAlbum_name();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("请选择");
			builder.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						// 跳入到新建相册中去
						Intent intent = new Intent(PhotoUploadActivity.this, NewPhotoAlbumActivity.class);
						// The new-album screen receives RESULT_OK under the "GO_BACK" key.
						intent.putExtra("GO_BACK", RESULT_OK);
						startActivityForResult(intent, 0);

					} else {
						albumId = album.result[which - 1].getAlbum_id();
						photoName.setText(album.result[which - 1].getAlbum_name());

					}

				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			Intent intent = new Intent(this, NewPhotoAlbumActivity.class);
			startActivityForResult(intent, 0);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so any child result of RESULT_OK reloads the
		// list; the handler then resets the choice to the first album.
		switch (resultCode) {

		case RESULT_OK:
			Log.e("onActivityResult", "onActivityResult");
			getAlbumList();

			break;

		default:
			break;
		}
	}
}
