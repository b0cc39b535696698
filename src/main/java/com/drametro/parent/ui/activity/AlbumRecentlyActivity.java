/*
 * Shows a grid of recent camera photos so the user can pick up to nine for upload, plus a leading
 * "default" cell whose adapter callback opens the system camera. Each onResume rebuilds the path
 * list and starts a background MediaStore query. That query posts SCAN_OK to mHandler, which
 * rebinds the adapter on the main thread. Selection state lives in the static
 * RestorePictureStatusUtil, which this screen shares with the adapter and the screens it opens. A
 * camera result is inserted into MediaStore and passed to that util, and isFirstChecked then lets
 * the next scan mark the newest camera photo.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.libs.i.GoBackListener;
import com.drametro.parent.adapter.RecentPhotoAdapter;
import com.drametro.parent.common.MessageBox;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.RestorePictureStatusUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlbumRecentlyActivity extends BRBaseActivity {
	
	private GridView gridImage;
	private RecentPhotoAdapter adapter;
	private Button photoAlbum;//进入相册的按钮；
	
	private LinearLayout goBack; //返回键；
	private TextView title;
	
	private Button confirmButton;
	
	/**
	 * Index 0 is the placeholder string "default", and scanned paths follow in newest-first order;
	 * a new list is made on every resume.
	 */
	private List<String> imgPaths;
	
	private static final int SCAN_OK = 1;
	
	/**
	 * CAMERA shares the value 1 with SCAN_OK, but one is a request code and the other a handler
	 * message code, so they never meet.
	 */
	private final int CAMERA = 1;
	
	/**
	 * Set after a camera shot so the next scan marks the newest camera photo. It is cleared when
	 * leaving through the confirm or album buttons.
	 */
	private boolean isFirstChecked=false;
	
	 
	@Override
	protected void init() {
		Log.e("init", "init");
		super.init();
		gridImage=(GridView) this.findViewById(R.id.gridImage);
		photoAlbum=(Button) this.findViewById(R.id.photoAlbum);
		photoAlbum.setOnClickListener(this);
		confirmButton=(Button) this.findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		goBack= (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		title= (TextView) findViewById(R.id.title);
		title.setText("传照片");
		// The on-screen back area and the hardware back key follow the same rule: with any photo
		// selected, ask before discarding; otherwise finish at once.
		setGoBackListener(new GoBackListener() {
			@Override
			public void goBack() {
				if (RestorePictureStatusUtil.getSelectedSize()>0){
					MessageBox.showConfirmDialog(AlbumRecentlyActivity.this, "", "确定要放弃本次照片上传吗？", new MessageBox.ConfirmDialogListener() {
						@Override
						public void onOK(DialogInterface dialog, int which) {
							// The selection is static, so it must be cleared here or the discarded
							// picks would reappear the next time the picker opens.
							if (RestorePictureStatusUtil.pictureStatus!=null){
								RestorePictureStatusUtil.pictureStatus.clear();
							}
							finish();
						}

						@Override
						public void onCancel(DialogInterface dialog, int which) {

						}
					});
				}else{
					AlbumRecentlyActivity.this.finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK){
			if (RestorePictureStatusUtil.getSelectedSize()>0){
				MessageBox.showConfirmDialog(AlbumRecentlyActivity.this, "", "确定要放弃本次照片上传吗？", new MessageBox.ConfirmDialogListener() {
					@Override
					public void onOK(DialogInterface dialog, int which) {
						if (RestorePictureStatusUtil.pictureStatus!=null){
							RestorePictureStatusUtil.pictureStatus.clear();
						}
						finish();
					}

					@Override
					public void onCancel(DialogInterface dialog, int which) {

					}
				});
			}else{
				AlbumRecentlyActivity.this.finish();
			}
			// Back is consumed in both branches, so the default finish never runs while the
			// confirm dialog is showing.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 设置视图
	 * @return
	 */
	@Override
	protected int setView() {
		return R.layout.album_recent;
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		Log.e("resume", "resume");
		// The adapter is first bound to just the placeholder and is rebound with the full list
		// once the scan posts SCAN_OK.
		imgPaths = new ArrayList<String>();
		int count = RestorePictureStatusUtil.getSelectedSize();
		// For example, with three photos already selected the label reads "确定(3/9)".
		confirmButton.setText("确定(" + count + "/9)");
		imgPaths.add("default");
		getImages();
		adapter = new RecentPhotoAdapter(AlbumRecentlyActivity.this,imgPaths,gridImage,confirmButton,invokingCamera);
		gridImage.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	public void allScan() {
		// Asks the media scanner to scan the whole external storage root. The broadcast returns at
		// once, so the query below may not yet see newly indexed files.
		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中
	 */
	private void getImages() {
		
		allScan();
		// 判断SD卡是否存在
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = AlbumRecentlyActivity.this
				.getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				
				// Rows are sorted by DATE_MODIFIED ascending, so walking from the last row
				// backwards yields the newest photo first.
				mCursor.moveToLast();
				mCursor.getCount();
				do {
					// A row that throws is printed and skipped, and the loop moves on to the
					// previous row.
					try {
						
						
						String path = mCursor.getString(mCursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						// Keeps only camera-roll files; for example, ".../DCIM/Camera/IMG_1.jpg"
						// is kept and a screenshots-folder file is not.
						if (path.contains("/DCIM/Camera")) {
							imgPaths.add(path);
							// isLast holds only on the first pass, which is the newest row. With
							// isFirstChecked set and eight photos selected, that photo is marked;
							// with nine selected, it is not.
							if (mCursor.isLast()&&isFirstChecked&&RestorePictureStatusUtil.getSelectedSize()<9){
								RestorePictureStatusUtil.changePictureStatus(path, true);
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (mCursor.moveToPrevious());
				mCursor.close();
				// The worker fills imgPaths, and the grid reads it only after this message reaches
				// the main thread.
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	/**
	 * Built without a Looper, this Handler binds to the thread that constructs the activity, the
	 * main thread, so handleMessage may touch views.
	 */
	private Handler mHandler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SCAN_OK:
					adapter = new RecentPhotoAdapter(AlbumRecentlyActivity.this, imgPaths,gridImage,confirmButton,invokingCamera);
					gridImage.setAdapter(adapter);
					// The label is reread because the scan may have just changed the selection.
					confirmButton.setText(RestorePictureStatusUtil.getConfirmText());
					break;
			}
		}
	};

	//点击按钮跳转相册列表页面
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmButton:
			int count = RestorePictureStatusUtil.getSelectedSize();
			
			// With nothing selected the user stays here and the upload screen does not open.
			if (count==0) {
				Toast.makeText(AlbumRecentlyActivity.this, "请选择照片", Toast.LENGTH_SHORT).show();
				break;
			}else if (count>9) {
				Toast.makeText(AlbumRecentlyActivity.this, "照片选择数量不能超过9张", Toast.LENGTH_SHORT).show();
			}
			
			Intent intent = new Intent(AlbumRecentlyActivity.this, PhotoUploadActivity.class);
			startActivity(intent, -1);
			finish();
			// Clears the auto-select flag so no later scan marks a photo on its own.
			isFirstChecked=false;
			break;

		case R.id.photoAlbum:
			Intent albumListIntent = new Intent(AlbumRecentlyActivity.this, AlbumListActivity.class);
			albumListIntent.putExtra("isNeedFinish", false);
			startActivity(albumListIntent, -1);
			finish();
			isFirstChecked=false;
			break;
			
		default:
			break;
		}
	}

	
	/**
	 * 回调接口，启动系统相机
	 */
	private RecentPhotoAdapter.HandlerInvokingCamera invokingCamera = new RecentPhotoAdapter.HandlerInvokingCamera() {
		@Override
		public void onClickInvokingCamera() {
			// 判断SD卡是否存在
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					// No EXTRA_OUTPUT is passed, so the camera returns its picture as the small
					// bitmap in the result's "data" extra that onActivityResult reads.
					File dir = new File(Environment.getExternalStorageDirectory()+"/"+localTempImgDir);
					if(!dir.exists()){//创建文件夹
						dir.mkdirs();
					}
					// hh is the 12-hour field, so a shot at 14:05:09 gets the time part 020509 in
					// its name.
					localTempImgFileName = DateFormat.format("yyyyMMdd_hhmmss",
							Calendar.getInstance(Locale.CHINA)) + ".jpg";
					// 调用系统相机
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Log.e("file:", new File(dir, localTempImgFileName).getAbsolutePath());
					intent.putExtra("orientation", 0);
					startActivityForResult(intent, CAMERA);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(AlbumRecentlyActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(AlbumRecentlyActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
			}
		}
	};
	private String localTempImgDir = "camera_temp";
	private String localTempImgFileName="";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed capture leaves the selection unchanged.
		if(requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				DateFormat df = new DateFormat();
				
				Log.e("file:", new File(Environment.getExternalStorageDirectory()+"/"+localTempImgDir+"/"+localTempImgFileName).getAbsolutePath());
				Bitmap bp = null;

				String path="";
				try {
					// The inner catch handles exceptions, such as missing extras; the outer catch
					// handles Errors, such as running out of memory. Both report to MobclickAgent.
					// On failure path stays "", and insertImage itself returns null when storing
					// fails.
					try {
						bp = (Bitmap) data.getExtras().get("data");
						path = MediaStore.Images.Media.insertImage(getContentResolver(), bp, null, null);
					} catch (Exception e) {
						MobclickAgent.reportError(getApplicationContext(),e.getLocalizedMessage());
						e.printStackTrace();
					}					
				}catch(java.lang.Error err){
					MobclickAgent.reportError(getApplicationContext(),err.getLocalizedMessage());
					
					Log.e("outError", "outError");
					err.printStackTrace();
				}
				Log.e("path", "" + path);
				// Recycled only after insertImage has written the bitmap, because the pixels are
				// not needed again.
				if (bp != null) {
					bp.recycle();
				}
				
				try{
					try {
						MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory()+"/"+localTempImgDir+"/"+localTempImgFileName}, null,null);
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(getApplicationContext(),e.getLocalizedMessage());
					}
				}catch(Error ex){
					ex.printStackTrace();
					MobclickAgent.reportError(getApplicationContext(),ex.getLocalizedMessage());
				}
				
				
				// Selects the new photo and arms the auto-select for the scan on the next resume;
				// with no photo (no extras, or the insert failed) nothing is selected.
				if (path != null && path.length() > 0) {
					// This path is the content URI string returned by insertImage, not a
					// filesystem path like the scanned entries.
					RestorePictureStatusUtil.changePictureStatus(path);
					isFirstChecked=true;
				}
			}
		}
	}
}
