/*
 * Shows the signed-in parent's photo and name above a pull-to-refresh list of baby entries fetched
 * from the server's baobei endpoint. onActivityCreated reads the login info from the application
 * and, only when it exists, sets up the header and asks for the first page. init wires refresh,
 * load-more and item taps, and refresh and load-more both call loadDatas. loadDatas fills the
 * shared mResult list, which the single BabyAdapter holds by reference, so appending items and
 * calling initListView is enough to redraw them.
 */
package com.drametro.parent.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.libs.widget.MMListView;
import com.drametro.parent.adapter.BabyAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.DetailInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.activity.EditMyInfoActivity;
import com.drametro.parent.ui.activity.HomeDetailActivity;
import com.drametro.parent.ui.activity.SettingActivity;
import com.drametro.parent.ui.base.TPBaseFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.BabyUtil;
import com.drametro.parent.utils.BitmapCommonUtil;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 父母端宝贝主界面编写
 *
 */
public class BabyFragment extends TPBaseFragment implements View.OnClickListener{

    OnHomeItemClickListener onitemClick;
    @ViewInject(R.id.home_list)
    public static MMListView listView;
    
    @ViewInject(R.id.no_data)
    private LinearLayout no_data;
    @ViewInject(R.id.title)
    private TextView  titleMenu;
    @ViewInject(R.id.baby_user_msg_linear)
    private LinearLayout user_msg_icon;
    @ViewInject(R.id.baby_user_headPhoto)
    private  CircularImage headPhoto;                       //用户头像
    @ViewInject(R.id.baby_user_name)
    private TextView user_name;                 //用户昵称
    
    /**
     * Backing data for the adapter. Refresh clears it, load-more appends to it, and onItemClick
     * and onLoadMore index into it, so it is changed in place rather than replaced.
     */
    List<Result> mResult = new ArrayList<Result>();
    
    /**
     * Null when nobody is signed in. initView and loadDatas read info.result without a check and
     * rely on it being non-null.
     */
    LoginInfo info = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.babypage_fragment, container, false);
		ViewUtils.inject(this, view); 
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        if (titleMenu != null) {
			titleMenu.setText("宝贝");
		}
        info = ((LSBApplication) getActivity().getApplication())
				.getLoginInfo();
		
		 // Without a login, neither the header nor the first page is loaded.
		 if(info != null){
		  initView();
		  loadDatas("0");
		 }
	}
	
	
	 private void initView(){
		 
		BitmapCommonUtil.DisplayhandleSmartServerImage(getActivity(), headPhoto, info.result.photo_url, 50, 50);
		headPhoto.setOnClickListener(this);
		
		user_name.setText(info.result.user_name);
		user_msg_icon.setOnClickListener(this);
		
		// Both views start hidden, and loadDatas decides which one to reveal once the server
		// answers.
		no_data.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	 }

	@Override
	public void init(){
		super.init();
		listView.setPullLoadEnable(true);
		listView.setSelector(new ColorDrawable(0)); // 透明的点击背景
		listView.setDivider(new ColorDrawable(0)); // 不显示分割线
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// 列表第一行是下拉刷新头
					Result result = mResult.get(position - 1);
					// Entries whose module_id is -1 are not opened.
					if (result.getModule_id() != -1) {
						Intent mIntent = new Intent(getActivity(),
								HomeDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("result", result);
						mIntent.putExtra("comeFrom", "2");
						mIntent.putExtras(mBundle);
						startActivityForResult(mIntent, 1, -1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		listView.setListViewListener(new MMListView.ICWListViewListener() {

			@Override
			public void onRefresh() {
				loadDatas("0");
				ConstantValue.refresh=true;
			}

			@Override
			public void onLoadMore() {
				// Load-more sends the message_id of the last loaded entry as refresh_id. With an
				// empty list it falls back to "0", which loadDatas treats as a fresh load and
				// clears the list.
				String messageId = "0";
				if (mResult != null && mResult.size() > 0) {
					messageId = mResult.get(mResult.size() - 1).getMessage_id();
				}
				loadDatas(messageId);
			}
		});
	}
	
		/**
		 * 加载宝贝列表，page 为 "0" 时重新加载，否则从该 message_id 之后加载更多
		 */
		public void loadDatas(final String page) {
			PromptManager.showProgressDialog(getActivity(),
					getResources().getString(R.string.loading_info));
			final HttpUtils httpUtils = HttpCommonUtils.getInstance();
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", info.result.user_id);
			// The class comes from the DEFAULT_CLASS_ID preference, so the list follows whichever
			// class id was last stored there.
			String classId=SharedPreferencesUtils.getString(getActivity(), "DEFAULT_CLASS_ID");
			params.put("class_id",classId );
			// refresh_id carries the page argument: "0" for a fresh load, otherwise a message_id.
			params.put("refresh_id", page);
			final String url = CommonUtils.getUrl("baobei?", params,
					MyHeader.getHeader(getActivity()));
			LogUtil.info(HomeFragment.class, url);
			new Thread() {
				@Override
				public void run() {
					httpUtils.send(HttpRequest.HttpMethod.GET, url,
							new RequestCallBack<String>() {
								// Per-request state: issucces stays false unless a DetailInfo was
								// parsed and its status field is true, so any parse failure falls
								// into the not-successful branch below.
								DetailInfo   detail_info ;
                                boolean     issucces ;
								@Override
								public void onStart() {
									super.onStart();
								}
								@Override
								public void onFailure(HttpException exception,
										String message) {
									PromptManager.closeProgressDialog();
									listView.stopRefresh();
									listView.stopLoadMore();
									PromptManager
											.showContentFailed(getActivity());
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> response) {
									// The spinner and both pull indicators are stopped first, so
									// they end however the parsing goes.
									PromptManager.closeProgressDialog();
									listView.stopRefresh();
									listView.stopLoadMore();
									JSONObject json = null;
									try {
										 json=new JSONObject(response.result);
										 detail_info  = GsonUtils.parser(response.result, DetailInfo.class);
									} catch (Exception e) {
										listView.stopRefresh();
										listView.stopLoadMore();
									}
									if(detail_info!=null){
									try {
										 issucces = json.getBoolean("status");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									}
										// A false status with error_num -1 logs the user out
										// through ExitTool and shows the server's message. Any
										// other error number changes nothing on screen.
										if (!issucces) {
											if(detail_info != null && Integer.parseInt(detail_info.error_num) == -1){
											  new ExitTool().exit(getActivity());
							                  PromptManager.showToast(getActivity(), detail_info.error_msg);
										}
										}else{
											// The list is touched only when the response carries
											// at least one item, so an empty result on refresh
											// leaves the previous entries in place.
											if(detail_info.result.length > 0){
												try {
													json.getString("result");
												} catch (JSONException e) {
													e.printStackTrace();
												}
											// Clearing only on page "0" is what separates refresh
											// from load-more. For example, with 10 items loaded, a
											// load-more returning 5 gives 15, while a refresh
											// returning 5 gives 5.
											if ("0".equals(page)) {
												mResult.clear();
											}
											// Items are built by BabyUtil from the whole response
											// JSON, not from the DetailInfo parsed above.
											List<Result> pageItems =BabyUtil.fromBabyJson(json.toString());
											for(int i = 0;i<pageItems.size(); i++){
												mResult.add(pageItems.get(i)); 
											}
											if (mResult.size() > 0) {
												no_data.setVisibility(View.GONE);
												listView.setVisibility(View.VISIBLE);
												if ("0".equals(page)) {
													// Refresh jumps back to the top, while load-more
													// keeps the current scroll position.
													listView.setSelection(0);
												}
												initListView();
											} else {
												no_data.setVisibility(View.VISIBLE);
												listView.setVisibility(View.GONE);
											}
											}
										}
										// Runs after every branch, so any response that leaves the
										// list empty shows the no-data view.
										if (mResult == null ||mResult.size() == 0 ) {
											   no_data.setVisibility(View.VISIBLE);
											   listView.setVisibility(View.GONE);
										}
								}
							});
				}
			}.start();
		}

			BabyAdapter adapter;
			
			/**
			 * Creates the adapter once over mResult itself, so later calls only need
			 * notifyDataSetChanged to show appended or cleared items.
			 */
			private void initListView() {
				if (adapter == null && listView != null) {
					adapter = new BabyAdapter(
							getActivity().getApplicationContext(), mResult);
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}
			
	interface OnHomeItemClickListener {
		public void itemClick(AdapterView parent, int position);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case  R.id.baby_user_headPhoto:
			// Tapping the head photo opens profile editing, while the user info row opens
			// settings.
			intent=new Intent( getActivity(), EditMyInfoActivity.class);
			startActivity(intent,-1);
			break;
		case  R.id.baby_user_msg_linear:
			intent = new Intent(getActivity(), SettingActivity.class);
			intent.putExtra("GO_BACK", -1);
			startActivity(intent);
			
		
		}
	}
	
}
