/*
 * Shows a list of video cameras and a horizontal camera strip, each loaded off the main thread
 * through DataSource into listData and horizontalListData. Tapping a list row opens JVPlayActivity
 * with that camera's fields as intent extras. Tapping a strip cell runs HorizontalCameraUrlTask,
 * which fetches that camera's stream addresses into bean and then calls playVideo and
 * startVideoPlayback. The tasks share the map, urlMap and bean fields, so an earlier request's
 * entries stay in the maps for later ones. init_ctrl must run before any task, since the tasks
 * read lv, datasource and the looked-up views.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.parent.adapter.VideoGridviewAdapter;
import com.drametro.parent.adapter.VideoListViewAdapter;
import com.drametro.parent.bean.VideoSourceListBean;
import com.drametro.parent.bean.VideoSourceUrlBean;
import com.drametro.parent.gateway.DataSource;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.LocalVariable;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.draneto.cloudsee.ui.JVPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放器
 */
public class MediaPlayerDemo_Video extends Activity implements
		View.OnClickListener, SurfaceHolder.Callback {

	private static final String TAG = "MediaPlayerDemo";
	/**
	 * Only doCleanUp writes these, setting both to 0; startVideoPlayback passes them to
	 * setFixedSize.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private String path;
	/**
	 * Set to the m3u8 address by ListCameraUrlTask and reset to empty by playVideo(String).
	 */
	private String mUrl;
	private Bundle extras;
	/**
	 * Case values for playVideo(Integer); any other value matches neither case and goes straight
	 * on to the volume setting.
	 */
	private static final int LOCAL_VIDEO = 4;
	private static final int STREAM_VIDEO = 5;

	private WebView mWebView;
	private ListView listview;

	private TextView title;
	private LinearLayout back;
	private Context mContext;
	/**
	 * Both are created in init_ctrl; the task callbacks dereference them, so no task may start
	 * before it.
	 */
	private LocalVariable lv = null;
	private DataSource datasource = null;
	private int screenHeight = 0;// 手机屏幕的高
	private int screenWidth = 0;// 手机屏幕的宽
	private HorizontalScrollView horiaontal_scrollview;
	private RelativeLayout right_down;// 右下角的摄像头显示view
	private LinearLayout horiaontal_scrollview_linearlayout;
	private GridView horiaontal_scrollview_linearlayout_gridview;
	/**
	 * getStringExtra gives null when the "model" extra is absent, and string concatenation then
	 * puts the text null into the log and the module= query piece.
	 */
	private String modelid;// 哪个模块的MODEL
	/**
	 * listData feeds the vertical ListView; horizontalListData feeds the horizontal camera grid. Both are
	 * replaced wholesale by task results and may become null.
	 */
	ArrayList<VideoSourceListBean> listData = new ArrayList<VideoSourceListBean>();
	ArrayList<VideoSourceListBean> horizontalListData = new ArrayList<VideoSourceListBean>();
	ArrayList<Integer> listStatus = new ArrayList<Integer>();
	/**
	 * Each URL task's doInBackground replaces this field, and its onPostExecute reads it; both URL
	 * tasks write the same field.
	 */
	VideoSourceUrlBean bean = new VideoSourceUrlBean();
	VideoGridviewAdapter adapter;
	VideoGridviewAdapter horizontalAdapter;
	/**
	 * map is shared by CameraListTask and HorizontalCameraListTask, and urlMap by ListCameraUrlTask and HorizontalCameraUrlTask, so
	 * each request also carries any entries an earlier task left in the same map.
	 */
	Map<String, String> map = new HashMap<String, String>();
	Map<String, String> urlMap = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.webviewvideo);
		// These are read once at creation; HorizontalCameraListTask reads the height again itself.
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		modelid = getIntent().getStringExtra("model");
		Log.e("abc", modelid + "-------------modelid");
		// Must come before the tasks below: execute() runs their onPreExecute at once on this
		// thread, and those read lv, and their results go to views found here.
		init_ctrl();
		// Loads listData; the row listener set next does nothing useful until onPostExecute
		// attaches an adapter.
		new CameraListTask().execute((Void) null);
		init_setListViewItem();

		// The camera strip: no camera is picked yet, so every cell starts as camera_on.
		new HorizontalCameraListTask().execute(-1);
		init_setHorizontalScrollView();
	}

	/*
	 * 功能说明： 初始化控件
	 */
	private void init_ctrl() {
		// Used as the Context for dialogs and toasts, and cast to SurfaceHolder.Callback in
		// ListCameraUrlTask, which works because this activity implements it.
		mContext = this;
		lv = new LocalVariable(this);
		datasource = new DataSource(this);
		// This dialog stays up until CameraListTask.onPostExecute or the back button closes it.
		PromptManager.showProgressDialog(mContext, getResources().getString(
				R.string.loading_info));
		title = (TextView) findViewById(R.id.title);
		title.setText("视频监控");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webView);
		listview = (ListView) findViewById(R.id.list);
		right_down = (RelativeLayout) findViewById(R.id.right_down);
		right_down.setOnClickListener(this);
		horiaontal_scrollview = (HorizontalScrollView) findViewById(R.id.horiaontal_scrollview);
		horiaontal_scrollview_linearlayout = (LinearLayout) findViewById(R.id.horiaontal_scrollview_linearlayout);
		horiaontal_scrollview_linearlayout_gridview = (GridView) findViewById(R.id.horiaontal_scrollview_linearlayout_gridview);
	}

	/*
	 * 功能说明： 列表项点击后打开摄像头播放界面
	 */
	private void init_setListViewItem() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/** 添加跳转 **/
				Intent goVideo = new Intent(MediaPlayerDemo_Video.this,
						JVPlayActivity.class);
				// position indexes listData as last set by CameraListTask; ListCameraUrlTask uses the same list,
				// while HorizontalCameraUrlTask uses horizontalListData.
				VideoSourceListBean bean = listData.get(position);
				// Each bean field is copied under its own key; GO_BACK is fixed at -1 for this
				// entry point.
				goVideo.putExtra("Comment", bean.getComment());
				goVideo.putExtra("Id", bean.getId());
				goVideo.putExtra("deviceId", bean.getDeviceId());
				goVideo.putExtra("login_name", bean.getLoginName());
				goVideo.putExtra("login_password", bean.getLoginPassword());
				goVideo.putExtra("cameraNum", bean.getCameraNum());
				goVideo.putExtra("channelNum", bean.getChannelNum());
				goVideo.putExtra("sourceId", bean.getSourceId());
				goVideo.putExtra("GO_BACK", -1);
				Log.e("abc", bean.toString() + "-----------");
				startActivity(goVideo);

			}

		});

	}

	/*
	 * 功能说明： 设置他的点击事件
	 */
	private void init_setHorizontalScrollView() {
		horiaontal_scrollview_linearlayout_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The dialog opened here is closed by HorizontalCameraUrlTask: by startVideoPlayback on
						// success, else next to the error toast.
						PromptManager.showProgressDialog(mContext,
								getResources().getString(R.string.loading_info));
						new HorizontalCameraUrlTask().execute(position);
						// Hides the strip and shows the corner button; the right_down case in
						// onClick reverses this.
						horiaontal_scrollview.setVisibility(View.GONE);
						right_down.setVisibility(View.VISIBLE);
						// Marks the tapped cell camera_show and every other index camera_on; the
						// tapped cell is reached through the view passed in, the others through
						// parent.getChildAt(i).
						for (int i = 0; i < horizontalListData.size(); i++) {
							if (i == position) {
								view.findViewById(R.id.image_item)
										.setBackgroundResource(
												R.drawable.camera_show);
							} else {
								parent.getChildAt(i)
										.findViewById(R.id.image_item)
										.setBackgroundResource(
												R.drawable.camera_on);
							}
						}
					}

				});

	}

	/**
	 * A null Media throws on unboxing in the switch; that happens inside the try, so it is only
	 * logged.
	 */
	private void playVideo(Integer Media) {
		doCleanUp();
		try {

			switch (Media) {

			case LOCAL_VIDEO:
				/*
				 * TODO: Set the path variable to a local media file path.
				 */
				path = "";
				if (path == "") {
					// Tell the user to provide a media file URL.
					Toast.makeText(
							MediaPlayerDemo_Video.this,
							"Please edit MediaPlayerDemo_Video Activity, "
									+ "and set the path variable to your media file path."
									+ " Your media file must be stored on sdcard.",
							Toast.LENGTH_LONG).show();
					return;
				}

				break;
			case STREAM_VIDEO:
				/*
				 * TODO: Set the path variable to a media file URL.
				 */
				path = "";
				if (path == "") {
					// Tell the user to provide a media file URL.
					Toast.makeText(
							MediaPlayerDemo_Video.this,
							"Please edit MediaPlayerDemo_Video Activity,"
									+ " and set the path variable to your media file URL.",
							Toast.LENGTH_LONG).show();
					return;
				}

				break;
			}

			setVolumeControlStream(AudioManager.STREAM_MUSIC);

		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	/**
	 * An empty ip shows a toast and returns; any other value, including null, which fails the
	 * equals check, sets the music volume stream. The address stays only in path.
	 */
	private void playVideo(String ip) {
		doCleanUp();
		try {
			path = ip;
			mUrl = "";
			if ("".equals(path)) {
				Toast.makeText(MediaPlayerDemo_Video.this, "暂不支持播放",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}

		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.d(TAG, "surfaceChanged called");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
	}

	/**
	 * This plays whatever mUrl holds at the moment the surface appears, which is the m3u8 address
	 * set in ListCameraUrlTask.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");
		playVideo(mUrl);

	}

	@Override
	protected void onPause() {
		// Resets the video size on pause as well as in onDestroy.
		super.onPause();
		doCleanUp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doCleanUp();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	/*
	 * 重置视频尺寸。
	 */
	private void doCleanUp() {
		// Called at the start of each playVideo and from onPause and onDestroy, so a new playback
		// starts from 0 x 0.
		mVideoWidth = 0;
		mVideoHeight = 0;

	}

	/*
	 * Start video playback.
	 */
	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		// The size is whatever doCleanUp last left, which is 0 x 0 right after playVideo. holder is
		// set only by ListCameraUrlTask; without it there is no surface to size.
		if (holder != null)
			holder.setFixedSize(mVideoWidth, mVideoHeight);
		PromptManager.closeProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Closes any progress dialog still showing before the activity finishes.
			PromptManager.closeProgressDialog();
			finish();
			break;
		// Reverses a grid tap: the strip becomes visible and the corner button hidden.
		case R.id.right_down:
			Toast.makeText(mContext, "选择摄像头，并隐藏此按钮", Toast.LENGTH_SHORT).show();
			horiaontal_scrollview.setVisibility(View.VISIBLE);
			right_down.setVisibility(View.GONE);
			break;
		}

	}

	/** 所有的摄像头 **/
	private class CameraListTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The values carry their own separators: ? before user_id and & after every piece
			// except token. ConstantValue.userInfo.result must already be set, or these reads fail
			// on the main thread.
			map.put("user_id", "?user_id=" + ConstantValue.userInfo.result.user_id + "&");
			map.put("class_id", "class_id=" + SharedPreferencesUtils.getString(mContext, "DEFAULT_CLASS_ID") + "&");
			map.put("module", "module=" + modelid + "&");
			map.put("refresh_id", "refresh_id=0&");
			map.put("token", "token=" + ConstantValue.userInfo.result.token);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The returned list replaces listData outright; a null or empty result leads
			// onPostExecute to the no-camera toast.
			listData = datasource.getSourceList(map);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (listData != null && listData.size() > 0) {
				// A first item with no comment is treated as an error carrier, and its getErrorMsg
				// text is shown instead of a list.
				if (listData.get(0).getComment() != null) {
					VideoListViewAdapter adapter = new VideoListViewAdapter(
							mContext, listData);
					listview.setAdapter(adapter);
					PromptManager.closeProgressDialog();
				} else {
					Toast toast = Toast.makeText(mContext, listData.get(0)
							.getErrorMsg(), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					PromptManager.closeProgressDialog();
				}
			} else {
				Toast toast = Toast.makeText(mContext, "幼儿园还没接入视频监控哦！",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				PromptManager.closeProgressDialog();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

	}

	private class HorizontalCameraListTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// These keys join those CameraListTask put in the same map, so
			// getSourceListWithSelection also receives the user_id, class_id, module, refresh_id
			// and token entries, and two values starting with ?.
			map.put("uid", "?uid=" + lv.getUid() + "&");
			map.put("sid", "sid=" + lv.getSid() + "&");
			map.put("cid", "cid=" + lv.getCid() + "&");
			// hvLogin gets no trailing & here, unlike in the two URL tasks.
			map.put("hvLogin", "hvLogin=" + lv.getHvLogin());

		}

		@Override
		protected Void doInBackground(Integer... position) {
			// The position goes in bare, with no key= prefix; onCreate passes -1.
			map.put("index", position[0] + "");
			horizontalListData = datasource.getSourceListWithSelection(map);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Empty or null data gives only a short toast; unlike CameraListTask, no dialog is
			// closed here.
			if (horizontalListData != null && horizontalListData.size() > 0) {
				if (horizontalListData.get(0).getComment() != null) {
					// 获取横向的、滚动的view需要添加的布局的大小
					int SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
					// The strip is as wide as one column per camera, each column 10% of the screen
					// height: with 5 cameras on a 1920 px tall screen, five 192 px columns, 960 px.
					horiaontal_scrollview_linearlayout.getLayoutParams().width = (int) (horizontalListData
							.size() * 0.10 * SCREEN_HEIGHT);
					horiaontal_scrollview_linearlayout_gridview
							.setNumColumns(horizontalListData.size());
					// Each column is 10% of the screen height, the same figure used for the strip
					// width, so the columns fill the strip exactly.
					horiaontal_scrollview_linearlayout_gridview
							.setColumnWidth((int) (SCREEN_HEIGHT * 0.10));
					/** 得到的是横向的摄像头图片 **/
					horizontalAdapter = new VideoGridviewAdapter(mContext, horizontalListData);
					horiaontal_scrollview_linearlayout_gridview
							.setAdapter(horizontalAdapter);
				} else {
					Toast.makeText(mContext, horizontalListData.get(0).getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(mContext, "幼儿园还没接入视频监控哦！",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
	}

	/**
	 * Takes a listData index, fetches that camera's stream addresses, and prepares mPreview's
	 * surface so that playback starts later in surfaceCreated.
	 */
	class ListCameraUrlTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// These overwrite the same keys HorizontalCameraUrlTask writes, and id is replaced on
			// each run, so only the latest camera's id is sent.
			urlMap.put("uid", "?uid=" + lv.getUid() + "&");
			urlMap.put("sid", "sid=" + lv.getSid() + "&");
			urlMap.put("cid", "cid=" + lv.getCid() + "&");
			urlMap.put("hvLogin", "hvLogin=" + lv.getHvLogin() + "&");

		}

		@Override
		protected Void doInBackground(Integer... position) {
			// Runs on the worker thread and indexes listData, so the position must fit the list
			// CameraListTask last stored; an out-of-range index throws ArrayIndexOutOfBounds-style
			// from ArrayList.get.
			urlMap.put("id", "id=" + listData.get(position[0]).getId());

			bean = datasource.getSourceUrl(urlMap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null comment marks the response as an error, and its getErrorMsg is shown as a
			// toast.
			if (bean.getComment() != null) {
				title.setText(bean.getComment());
				String video_m3u8_url = bean.getVideo_m3u8_url();
				String video_http_url = bean.getVideo_http_url();
				String video_rtmp_url = bean.getVideo_rtmp_url();
				String video_rtsp_url = bean.getVideo_rtsp_url();
				String url = bean.getUrl();

				Log.i("视频地址", video_m3u8_url);
				Log.i("视频地址", video_http_url);
				Log.i("视频地址", video_rtmp_url);
				Log.i("视频地址", video_rtsp_url);
				Log.i("视频地址", url);

				// mUrl is set before the callback is added, so it is already filled in when
				// surfaceCreated reads it.
				mUrl = video_m3u8_url;
				holder = mPreview.getHolder();
				holder.addCallback((SurfaceHolder.Callback) mContext);
				// The surface is given a 32-bit RGBA pixel format before it is created.
				holder.setFormat(PixelFormat.RGBA_8888);

				extras = getIntent().getExtras();
			} else {
				Toast.makeText(mContext, bean.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/** 选择第几个摄像头的视频地址 **/
	class HorizontalCameraUrlTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			urlMap.put("uid", "?uid=" + lv.getUid() + "&");
			urlMap.put("sid", "sid=" + lv.getSid() + "&");
			urlMap.put("cid", "cid=" + lv.getCid() + "&");
			urlMap.put("hvLogin", "hvLogin=" + lv.getHvLogin() + "&");

		}

		@Override
		protected Void doInBackground(Integer... position) {
			// Reads horizontalListData on the worker thread; the grid position must fit the list
			// HorizontalCameraListTask last stored.
			urlMap.put("id", "id=" + horizontalListData.get(position[0]).getId());

			bean = datasource.getSourceUrl(urlMap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both branches end with the progress dialog closed, so a failed lookup does not leave
			// the loading dialog up.
			if (bean.getComment() != null) {
				title.setText(bean.getComment());
				String video_m3u8_url = bean.getVideo_m3u8_url();
				String video_http_url = bean.getVideo_http_url();
				String video_rtmp_url = bean.getVideo_rtmp_url();
				String video_rtsp_url = bean.getVideo_rtsp_url();
				String url = bean.getUrl();

				Log.i("视频地址", video_m3u8_url);
				Log.i("视频地址", video_http_url);
				Log.i("视频地址", video_rtmp_url);
				Log.i("视频地址", video_rtsp_url);
				Log.i("视频地址", url);

				// playVideo clears mUrl and sets the volume stream. startVideoPlayback then closes
				// the dialog opened on the grid tap; the error branch closes it itself.
				playVideo(video_m3u8_url);
				startVideoPlayback();
			} else {
				Toast.makeText(mContext, bean.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
				PromptManager.closeProgressDialog();
			}

		}
	}

}
