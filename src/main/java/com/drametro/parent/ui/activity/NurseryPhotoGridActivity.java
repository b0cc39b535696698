/*
 * Shows the photos of one album that the album list passes as a Serializable "result" extra.
 * loadData reads the login info and that album, and loadDatas sets the title and then GETs
 * photoList with the user, class, album and module ids, always with refresh_id "0". Each photo URL
 * in the response goes into an array for the grid adapter and into the urlList field. A grid tap
 * sends urlList to NurseryPhotoPreviewActivity together with the tapped position and the cell's
 * screen position and size.
 */
package com.drametro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.adapter.NurseryPhotoGridViewAdatper;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.PhotoBean;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.ui.fragment.HomeFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NurseryPhotoGridActivity extends BRBaseActivity {
	
	private LinearLayout img_back;
	private TextView title;
	ImageView sigleimg;
	GridView gridview;
	LoginInfo info;
	/**
	 * Album bean from the intent; loadDatas reads its name, album_id and module id, so it must be
	 * set before that call.
	 */
	Result result;
	@Override
	protected int setView() {
		return R.layout.nursery_photo_grid_act;
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.title);
		img_back = (LinearLayout) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		sigleimg = (ImageView) findViewById(R.id.sigleimg);
		gridview = (GridView) findViewById(R.id.gridview);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		info = ((LSBApplication) getApplication()).getLoginInfo();
		// The key "result" matches the extra that NurseryPhotoActivity puts for album taps.
		result = (Result) this.getIntent().getSerializableExtra("result");        
		loadDatas(info);
	}
	
	//获取网络图片资源
	private void loadDatas(LoginInfo info) {
		title.setText(result.getAlnum_name());
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("user_id", info.result.user_id);
		String classId = SharedPreferencesUtils.getString(NurseryPhotoGridActivity.this, "DEFAULT_CLASS_ID");
		parmas.put("class_id", classId);
		// Always the first page; this screen sends no other refresh_id.
		parmas.put("refresh_id", "0");
		parmas.put("album_id",result.getAlbum_id());
		// The int module id is sent as its decimal string.
		parmas.put("module",result.getModule_id()+"");
		final String url = CommonUtils.getUrl("photoList?", parmas,MyHeader.getHeader(this));
		LogUtil.info(HomeFragment.class, url);
		new Thread() {
			@Override
			public void run() {
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							boolean issucces;
							@Override
							public void onStart() {
								super.onStart();
							};
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								PromptManager.showContentFailed(NurseryPhotoGridActivity.this);
							}
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								try {
									JSONObject job = new JSONObject(response.result);
									issucces = job.getBoolean("status");
									if (!issucces) 
									{
										// A false status shows the server's error_msg as a toast
										// and leaves the grid as it was.
										PromptManager.showToast(NurseryPhotoGridActivity.this, job.getString("error_msg"));
										
									} else
									{	
										if (job.getJSONArray("result").length() > 0) 
										{
											// Sized to the response, so the grid adapter gets
											// exactly one URL per returned photo.
											final String[] photo_url = new String[job.getJSONArray("result").length()]; 
											JSONArray array = job.getJSONArray("result");
											List<PhotoBean> photos = new ArrayList<PhotoBean>();
											for (int i = 0; i < array.length(); i++) {
												JSONObject jo = array.getJSONObject(i);
												PhotoBean r = new PhotoBean();
												r.setPhoto_id(jo.getString("photo_id"));
												r.setPhoto_url(jo.getString("photo_url"));
												photos.add(r);
												photo_url[i] = jo.getString("photo_url");
												// urlList is a field that is appended to and never
												// cleared, so it holds the URLs of every response
												// this activity handles.
												urlList.add(jo.getString("photo_url"));
											}
											if(photos.size() > 0)
											{
												// 添加数据到gridview中
												sigleimg.setVisibility(View.GONE);
												gridview.setVisibility(View.VISIBLE);
												// 图片适配器
												NurseryPhotoGridViewAdatper adapter = new NurseryPhotoGridViewAdatper(
														photo_url, NurseryPhotoGridActivity.this);
												// 给gridview设置适配器
												gridview.setAdapter(adapter);
												// 点击图片进入查看大图页面
												gridview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
													@Override
													public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
														Intent intent = new Intent(NurseryPhotoGridActivity.this,NurseryPhotoPreviewActivity.class);
														// The list is passed as an ArrayList so it travels
														// as a Serializable extra; the preview reads it back
														// with getSerializableExtra("images").
														intent.putExtra("images", (ArrayList)urlList);
														intent.putExtra("position",position);
														int[] location = new int[2];
														// The tapped cell's on-screen position and size are
														// passed on, and the preview hands them to its pager
														// adapter.
														view.getLocationOnScreen(location);
														intent.putExtra("locationX", location[0]);
														intent.putExtra("locationY", location[1]);
														intent.putExtra("width", view.getWidth());
														intent.putExtra("height", view.getHeight());
														// false makes the preview count pages against the
														// size of the image list.
														intent.putExtra("isFromDiary", false);
														startActivity(intent, -1);
														// Zero resources turn off the default window
														// transition for the preview.
														NurseryPhotoGridActivity.this.overridePendingTransition(0, 0);
													}
												});
											}
										} else {
											// An empty result array only shows a toast, and the
											// grid is left unset.
											PromptManager.showToast(NurseryPhotoGridActivity.this,"该用户暂无数据！");
											
										}
									}
								} catch (Exception e) {
									LogUtil.info(e.getMessage());
								}
							}
						});
			}
		}.start();
	
		
		
	}
	/**
	 * An instance field, so it is created with the activity and exists before any response
	 * arrives.
	 */
	List<String> urlList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
}
