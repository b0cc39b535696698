/*
 * Loads and lists the items of module "6.1" for the logged-in user's first class.
 * onActivityCreated reads the login info from LSBApplication and calls loadDatas. That method
 * shows a progress dialog, builds the moduleInfoList URL with CommonUtils.getUrl and the MyHeader
 * headers, and sends a GET through the shared HttpUtils from a new thread. Both callbacks close
 * the dialog. A good reply is parsed into ClassNotifyInfo and handed to InitView inside a
 * ModuleInfoListAdapter, while failures show an error prompt.
 */
package com.drametro.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drametro.parent.adapter.ModuleInfoListAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.ClassNotifyInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块信息列表 fragment
 */
public class ModuleInfoAcitivityFragment extends Fragment {

	@ViewInject(R.id.notify_list)
	private ListView listview;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.moduleinfolist_activity_fragment, container,false);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LoginInfo info = ((LSBApplication)getActivity().getApplication()).getLoginInfo();
		String module = "6.1";
		loadDatas(info,module);
	}


	
	private void loadDatas(LoginInfo info,final String module) {
		PromptManager.showProgressDialog(getActivity(),getResources()
				.getString(R.string.loading_info));
		Map<String,String> params = new HashMap<String,String>();
		params.put("user_id", info.result.user_id);
		// Needs login info with at least one class; only the first class_info entry is queried,
		// and refresh_id is always "0".
		params.put("class_id", info.result.school_info.class_info[0].class_id);
		params.put("module", module);
		params.put("refresh_id", "0");
		final String url = CommonUtils.getUrl("moduleInfoList?", params, MyHeader.getHeader(getActivity()));
		LogUtil.info(InfoAcitivityFragment.class,url);
		final HttpUtils utils = HttpCommonUtils.getInstance();
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						ClassNotifyInfo info = null;
						// Only module "6.1" is parsed; any other module leaves info null and ends
						// in the error prompt below.
						if("6.1".equals(module)){
							try {
								info = GsonUtils.parser(responseInfo.result, ClassNotifyInfo.class);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("error", "error:"+e.getMessage());
								PromptManager.showErrorMessage(getActivity());
								return;
							}
						}
						if (info == null) {
							PromptManager.showErrorMessage(getActivity());
							return;
						}
						// Boolean.parseBoolean gives true only for "true" in any letter case, so
						// "1", "yes" or a null status all take the error_msg toast branch.
						boolean status = Boolean.parseBoolean(info.getStatus());
						if(status){//有园区公告
							if(info!=null){
								ModuleInfoListAdapter adapter = new ModuleInfoListAdapter(getActivity(),info.getResult());
								InitView(adapter);
							}		
						}else{//网络请求有异常
							PromptManager.showToast(getActivity(), info.getError_msg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.closeProgressDialog();
						PromptManager.showErrorMessage(getActivity());
					}
				}); 
			}; 
		}.start();
	}
	
	
	/**
	 * Each successful reply installs a new adapter, replacing whatever the list showed before.
	 */
	private void InitView(ModuleInfoListAdapter adapter) {
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}
}
