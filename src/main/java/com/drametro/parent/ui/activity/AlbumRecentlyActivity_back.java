/*
 * Shows a grid of recent photos for picking up to 9 to upload, and lets the user take a new one
 * with the system camera. Each onResume rebuilds imgPaths in three steps: a "default" head entry,
 * then the files in the camera_temp folder, then a background MediaStore query that adds
 * DCIM/Camera images newest first and posts SCAN_OK so mHandler rebinds the adapter on the UI
 * thread. Selections live in the shared RestorePictureStatusUtil state, which feeds the confirm
 * button count and is cleared on a confirmed back. A capture goes through invokingCamera, which
 * stores the target file in mFileTemp, and then through onActivityResult, which scans the file and
 * marks it selected; isFirstChecked carries that selection into the next scan.
 */
package com.drametro.parent.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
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
import com.drametro.parent.utils.BitmapUtil;
import com.drametro.parent.utils.RestorePictureStatusUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 相册列表，需要支持系统拍照功能
 */

public class AlbumRecentlyActivity_back extends BRBaseActivity {

	
	/**
	 * Request code for the camera intent, matched again in onActivityResult.
	 */
	private final int CAMERA = 1;
	
	/**
	 * Paths bound to the grid; replaced on every onResume and appended to by the scan thread
	 * before SCAN_OK rebinds the adapter.
	 */
	private List<String> imgPaths;
	private GridView gridImage;
	private Button photoAlbum;
	private Button confirmButton;

	private RecentPhotoAdapter adapter;
	/**
	 * Set after a capture is marked selected, and tells the next scan to keep the newest
	 * DCIM/Camera image selected. Cleared when leaving for the upload or album list screen, so
	 * coming back does not re-select it.
	 */
	private boolean isFirstChecked = false;
	private LinearLayout goBack;
	
	private TextView title;
	/**
	 * Folder under the external storage root where captures are written; getImages lists the same
	 * folder.
	 */
	private String localTempImgDir = "camera_temp";
	/**
	 * Name of the latest capture, kept so onActivityResult can rebuild mFileTemp when it is null.
	 */
	private String localTempImgFileName = "";
	/**
	 * Passed to PauseOnScrollListener in onResume, so image loading pauses while the grid scrolls
	 * or flings.
	 */
	private BitmapUtils bitmapUtils = new BitmapUtils(this);
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void init() {
		Log.e("init", "init");
		super.init();
		gridImage = (GridView) findViewById(R.id.gridImage);
		
		photoAlbum = (Button) findViewById(R.id.photoAlbum);
		photoAlbum.setOnClickListener(this);
		
		
		confirmButton =(Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		//初始化UI
		goBack = (LinearLayout) findViewById(R.id.goBackLinear);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("传照片");
		setGoBackListener(new GoBackListener() {
			
			@Override
			public void goBack() {
				// With any photo selected, the user is asked before leaving: OK clears the shared
				// selection so a later visit starts empty, and Cancel stays on the screen.
				if(RestorePictureStatusUtil.getSelectedSize() >0){
					MessageBox.showConfirmDialog(AlbumRecentlyActivity_back.this,"", "确定要放弃本次照片上传吗？", new MessageBox.ConfirmDialogListener() {
						
						@Override
						public void onOK(DialogInterface dialog, int which) {
							RestorePictureStatusUtil.pictureStatus.clear();
							finish();
						}
						
						@Override
						public void onCancel(DialogInterface dialog, int which) {
							
						}
					});
				}else{
					finish();
				}
			}
		});
	}
	
	
	@Override
	protected int setView() {
		return R.layout.album_recent;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly and does not show the discard confirmation of
		// the go-back listener.
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("resume", "resume");
		// Rebuilt from scratch each time so photos taken or selected elsewhere show up. The
		// literal "default" is always the first entry, so real paths start at index 1.
		imgPaths = new ArrayList<String>();
		imgPaths.add("default");
		int count = RestorePictureStatusUtil.getSelectedSize();// 已选中的图片数
		// Shows the selected count against the limit, e.g. "确定(3/9)" with three photos selected.
		confirmButton.setText("确定(" + count + "/9)");
		
		getImages();
		AbsListView.OnScrollListener onScrollListener = new PauseOnScrollListener(bitmapUtils, true, true);  
		gridImage.setOnScrollListener(onScrollListener);
		// Binds what is known synchronously, the head entry and the camera_temp files; mHandler
		// swaps in a new adapter once the MediaStore scan finishes.
		adapter = new RecentPhotoAdapter(this, imgPaths, gridImage, confirmButton,invokingCamera);
		gridImage.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 图片扫描完成后刷新列表
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				// A fresh adapter over the same list picks up the paths the scan added. The button
				// text comes from getConfirmText, because the scan may have changed the selection.
				adapter = new RecentPhotoAdapter(AlbumRecentlyActivity_back.this, imgPaths, gridImage,
						confirmButton,invokingCamera);
				gridImage.setAdapter(adapter);
				confirmButton.setText(RestorePictureStatusUtil.getConfirmText());
				break;

			}
		}
	};
	
	/**
	 * Handed to the adapter, which calls it to start a capture. It needs mounted external storage;
	 * otherwise it only shows a toast.
	 */
	private RecentPhotoAdapter.HandlerInvokingCamera invokingCamera = new RecentPhotoAdapter.HandlerInvokingCamera() {
		@Override
		public void onClickInvokingCamera() {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				try {
					File file = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
					if(!file.exists()){
						file.mkdirs();
					}
					// Timestamped name built from the pattern yyyyMMdd_hhmmss, where hh is the
					// 12-hour clock, so 14:05:09 gives the time part 020509.
					localTempImgFileName = DateFormat.format("yyyyMMdd_hhmmss",
							Calendar.getInstance(Locale.CHINA))
							+ ".jpg";
					Log.i("abc", Environment.getExternalStorageDirectory() + "/" + localTempImgDir + File.separator
							+ localTempImgFileName);
					// Kept in a field so allScan and onActivityResult can find the file after the
					// camera returns.
					mFileTemp = new File(file.getAbsoluteFile(),
							localTempImgFileName);
					System.out.println("mFileTemp = " + mFileTemp);
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// 判断存储卡是否可以用，可用进行存储
					Uri mImageCaptureUri = null;
					try {
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							mImageCaptureUri = Uri.fromFile(mFileTemp);
						} 
						// EXTRA_OUTPUT makes the camera app write the full picture to mFileTemp.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
						intent.putExtra("return-data", true);
						startActivityForResult(intent, CAMERA);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						
					}
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(AlbumRecentlyActivity_back.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(AlbumRecentlyActivity_back.this, "请检查SD卡", Toast.LENGTH_LONG).show();
			}
		}
		
	};
	
	/**
	 * Asks the media scanner to index the last capture so the MediaStore query can list it. Does
	 * nothing until a capture has set mFileTemp.
	 */
	public void allScan(){
		// 通知媒体库扫描拍摄的照片
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		if(mFileTemp != null){
			Uri uri = Uri.fromFile(new File(mFileTemp.getAbsolutePath()));//file://相对于sd卡的绝对路径
			scanIntent.setData(uri);
			sendBroadcast(scanIntent);
		}
	}
	
	/**
	 * 拍摄的指定相机图片所在的路径
	 */
	File mFileTemp = null;
	/**
	 * 利用ContentProvider扫描手机中的图片，扫描在子线程中运行 <br/>
	 * 完成后通知handler
	 */
	
	private void getImages() {
		allScan();
		// 首先判断sdcard是否准备好
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(AlbumRecentlyActivity_back.this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// Files in camera_temp are added before the thread starts, in reverse of the order
		// listFiles returned them. The exists check keeps ListFile away from a missing folder.
		File cameraFile = new File(Environment.getExternalStorageDirectory() + File.separator +localTempImgDir);
		if(cameraFile.exists()){
			String path[] = ListFile(Environment.getExternalStorageDirectory() + File.separator +localTempImgDir);
			Log.e("listFile", path.length+"camera_temp下图片的个数");
			for (int j = path.length - 1; j >= 0; j--) {
				imgPaths.add(path[j]);
			}
		}
		
		// 子线程中扫描
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = AlbumRecentlyActivity_back.this.getContentResolver();

				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
								new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

				mCursor.moveToLast();

				mCursor.getCount();
				do {
					try {
						// 获取图片的路径
						int index = mCursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						String path = mCursor.getString(index);
						//只需要从系统的DCIM的Camera文件里面拿数据
						Log.e("path", path);
						// Only images in the system camera folder are added; other jpeg and png
						// files matched by the query are skipped.
						if (path.contains("/DCIM/Camera")) {
							imgPaths.add(path);
							
							//只有第一张数据是新拍摄的并且有处于选中状态的图片，才保持第一张照片处于选中状态
							if(mCursor.isLast() && isFirstChecked && RestorePictureStatusUtil.getSelectedSize() < 9){
								RestorePictureStatusUtil.changePictureStatus(path, true);
							}
							
						}
						
					} catch (Exception e) {
						// A failing row is logged and skipped, and the rest of the scan continues.
						e.printStackTrace();
					}
				} while (mCursor.moveToPrevious());

				mCursor.close();
				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(SCAN_OK);

			}
		}).start();
	}

	/**
	 * The only message type mHandler handles; posted once at the end of each scan.
	 */
	private static final int SCAN_OK = 1;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With nothing selected, a toast is shown and the screen stays; otherwise the upload
		// screen opens.
		case R.id.confirmButton:
			int count = RestorePictureStatusUtil.getSelectedSize();
			if(count == 0){
				Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
				break;
			}else if(count > 9){
				Toast.makeText(this, "照片选择数量不能超过9张", Toast.LENGTH_SHORT).show();
				
			}
			Intent intent = new Intent(this,PhotoUploadActivity.class);
			startActivity(intent ,-1);
			// Reset so that returning from the other screen does not re-select the newest camera
			// image.
			isFirstChecked = false;
			break;
			
		case R.id.photoAlbum:
			intent = new Intent(this,AlbumListActivity.class);
			intent.putExtra("isNeedFinish", false);
			startActivity(intent ,-1);
			isFirstChecked = false;
			break;
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult-----------------");
		// 拍照返回RESULT_OK时进行压缩处理
		if (requestCode == CAMERA && resultCode == RESULT_OK ) {
			System.out.println("RESULT_OK------------------");
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				DateFormat df = new DateFormat();
				// If mFileTemp is null, it is rebuilt from the folder and the last generated file
				// name.
				if (mFileTemp == null) {
					mFileTemp = new File(Environment.getExternalStorageDirectory() + "/"
							+ localTempImgDir, localTempImgFileName);
				}
				System.out.println("mFileTemp = ----------------" + mFileTemp );
				if(mFileTemp != null){
					System.out.println(mFileTemp.getAbsolutePath()+"-----------------mFileTemp");
					// Only a capture that decodes to a non-null bitmap is processed further; the
					// bitmap itself is not kept and is recycled right after.
					Bitmap bitmap = BitmapUtil.getCompressBitmap(mFileTemp.getAbsolutePath());
					System.out.println(bitmap +"-----------------bitmap");
					if(bitmap != null){
						
						String filePath = mFileTemp.getAbsolutePath();

						Log.e("ListFile", filePath+"-----------------");
						bitmap.recycle();  // 回收Bitmap，由于后面不再使用，所以回收
						// 文件扫描
						MediaScannerConnection.scanFile(this, new String[]{"file://" +
							Environment.getExternalStorageDirectory()}, null, new MediaScannerConnection .OnScanCompletedListener() {
							
							@Override
							public void onScanCompleted(String path, Uri uri) {
								
							}
						});
						
						try{
							try {
								// 增加图片到图库中
								MediaScannerConnection.scanFile(this,
										new String[] { filePath }, null, null);
								//仅仅只是保持处于选中状态即可
								imgPaths.add(filePath);
								Log.e("abc",RestorePictureStatusUtil.getSelectedSize()+ "选中的图片个数：");
								if (RestorePictureStatusUtil.getSelectedSize() < 9) {
									RestorePictureStatusUtil.changePictureStatus(filePath);
									isFirstChecked = true;
									RestorePictureStatusUtil.changePictureStatus(filePath, true);
								} else {
									Log.e("abc","选择的张数已经超过了9张……………………");
								}
							} catch (Exception e) {
								e.printStackTrace();
								MobclickAgent.reportError(this,e.getLocalizedMessage());
							}
							
						}catch(Error e){
							e.printStackTrace();
							MobclickAgent.reportError(this,e.getLocalizedMessage());
						}
						
						
						if(bitmap != null){
							bitmap.recycle();
						}
					}
				}
			} else {
				System.out.println("return-------------------------");
				return;
			}
		}
	}
	
	
	/**
	 * 将path目录下的文件路径装入数组
	 */
	public static String[] ListFile(String path) {
		File f = new File(path);
		File files[] = f.listFiles();
		String[] str = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			str[i] = files[i].getPath();
		}
		return str;
	}

}
