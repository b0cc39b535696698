/*
 * Shows the kindergarten's modules, each with a name, summary and count of new items, and opens
 * the matching screen when one is tapped. onActivityCreated sets the title, calls loadDatas and
 * registers the fragment with MessageService, whose setHasMessage(true) later reloads the list.
 * loadDatas sends a GET to youeryuan? with the user id, the token and the class id kept in shared
 * preferences. It parses the JSON reply by hand into NurseryBean items in modules. That one list
 * backs both the adapter and the item-click handler, so both see the latest reply.
 */
package com.drametro.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.adapter.NurseryAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.DetailInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.NurseryBean;
import com.drametro.parent.ui.activity.MediaPlayerDemo_Video;
import com.drametro.parent.ui.activity.MessageService;
import com.drametro.parent.ui.activity.NurseryListActivity;
import com.drametro.parent.ui.activity.NurseryPhotoActivity;
import com.drametro.parent.ui.activity.SignInActivity;
import com.drametro.parent.ui.base.TPBaseFragment;
import com.drametro.parent.ui.service.KinderGartenService;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ExitTool;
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

import org.json.JSONObject;

/**
 * 幼儿园kids
 * 
 *
 */
public class NurseryFragment extends TPBaseFragment implements KinderGartenService {

	@ViewInject(R.id.title)
	private TextView titleMenu;
	@ViewInject(R.id.nursery_list)
	private ListView nursery_list;
	
	LoginInfo info = null;
	NurseryAdapter adapter;
	/**
	 * Filled only by loadDatas; positions in it match list rows, which the click handler relies
	 * on.
	 */
	List<NurseryBean> modules = new ArrayList<NurseryBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nurserypage_fragment, container,
				false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (titleMenu != null) {
			titleMenu.setText("幼儿园");
		}
		loadDatas();
		MessageService.kinderGartenService = this;
	}

	/** The kindergarten has news: its modules' new counts are loaded again. */
	@Override
	public void setHasMessage(boolean hasMessage) {
		if (hasMessage) {
			loadDatas();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	public void loadDatas() {
		// Emptied before the request goes out, so a reload never keeps entries from the previous
		// reply.
		if (modules!=null) {
			modules.clear();
		}
		
		LoginInfo info = ((LSBApplication) getActivity()
				.getApplication()).getLoginInfo();
		// Without login info nothing is sent and no dialog appears.
		if (info != null) {
			// Shown only when a request goes out, whose answer closes it.
			PromptManager.showProgressDialog(getActivity(),getResources()
					.getString(R.string.loading_info));
			final HttpUtils httpUtils = HttpCommonUtils.getInstance();
			Map<String,String> params = new HashMap<String,String>();
			params.put("user_id", info.result.user_id);
			String classId = SharedPreferencesUtils.getString(getActivity(), "DEFAULT_CLASS_ID");
			params.put("class_id",classId);
			params.put("token", info.result.token);
			final String url = CommonUtils.getUrl("youeryuan?", params, MyHeader.getHeader(getActivity()));
			
			LogUtil.info(NurseryFragment.class,url);

			new Thread() {
				public void run() {
					httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

						DetailInfo detail_info;

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							PromptManager.showContentFailed(getActivity());
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							PromptManager.closeProgressDialog();
							// Any JSON problem, such as a missing key or a body that is not JSON,
							// lands in the catch below. A null or empty body is ignored without a
							// prompt.
							try {
								if (responseInfo.result != null
										&& !responseInfo.result.equals("")) {
									Log.e("onSuccess", responseInfo.result+"----------NurseryFragment");
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									if (!jsonObject.getBoolean("status")) {
										// error_num -1 runs ExitTool.exit first, and the error_msg
										// toast is still shown after it.
										if (jsonObject.getInt("error_num")==-1) {
											new ExitTool().exit(getActivity());
										}
										PromptManager.showToast(
												getActivity(),
												jsonObject
														.getString("error_msg"));

									}else {
										if (jsonObject.getJSONArray("result")
												.length() > 0) {
											// Cleared again just before filling, so the list holds
											// only this reply's modules.
											if (modules != null) {
												modules.clear();
											}
											for (int i = 0; i < jsonObject
													.getJSONArray("result")
													.length(); i++) {
												JSONObject moduleJson = jsonObject
														.getJSONArray("result")
														.getJSONObject(i);

												String module = moduleJson
														.getString("module_id");
												int newsnum = moduleJson
														.getInt("new_number");
												 String modulename = moduleJson.getString("module_name");
												 String summary = moduleJson.getString("summary");
												 NurseryBean bean = new NurseryBean();
												 bean.setModule_id(module);
												 bean.setModule_name(modulename);
												 bean.setSummary(summary);
												 bean.setNew_number(newsnum);
												 // Right after the clear, i always equals the list
												 // size, so add(i, bean) appends in reply order; for
												 // example, the third module goes to index 2.
												 modules.add(i, bean);
											}
											// A new adapter is made for each reply rather than
											// notifying the old one.
											adapter = new NurseryAdapter(getActivity(), modules);
											nursery_list.setAdapter(adapter);
											nursery_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														final View view,
														int position, long id) {
													// The tapped module's new count is reset before
													// routing, so its badge reads zero in every branch.
													modules.get(position).setNew_number(0);
													adapter.notifyDataSetChanged();
													NurseryBean result = modules.get(position);
													// Routing compares module_id as a whole string: "99"
													// opens SignInActivity, "98" opens
													// MediaPlayerDemo_Video with the id as "model",
													// "10,20" opens NurseryPhotoActivity with no extras,
													// and any other id opens NurseryListActivity with
													// the bean under "nursery". Every branch but the
													// photo one passes GO_BACK as -1.
													if (result.getModule_id().equals(
															"99")) {
														Intent intent = new Intent(
																getActivity(),
																SignInActivity.class);
														intent.putExtra(
																"GO_BACK",
																-1);
														startActivity(intent);
													} else if (result
															.getModule_id()
															.equals("98")) {
														Intent intent = new Intent(
																getActivity(),
																MediaPlayerDemo_Video.class);
														intent.putExtra(
																"model",
																modules.get(
																		position)
																		.getModule_id());
														intent.putExtra(
																"GO_BACK",
																-1);
														startActivity(intent);
													} else if (result
															.getModule_id()
															.equals("10,20")) {
														Intent intent = new Intent(
																getActivity(),
																NurseryPhotoActivity.class);
														startActivity(intent);
													} else {
														// view is the tapped row, so its nursery_count_photo
														// badge is hidden at once, before the adapter
														// redraws.
														view.findViewById(
																R.id.nursery_count_photo)
																.setVisibility(
																		View.GONE);
														result.setNew_number(0);
														adapter.notifyDataSetChanged();
														Intent intent = new Intent(
																getActivity(),
																NurseryListActivity.class);
														Bundle bundle = new Bundle();
														bundle.putSerializable(
																"nursery",
																result);
														intent.putExtras(bundle);
														intent.putExtra(
																"GO_BACK",
																-1);
														startActivity(intent);
													}

												}
											});
										} else {
											// An empty result array leaves modules empty, since it
											// was cleared before the request, and shows a no-data
											// toast.
											PromptManager.closeProgressDialog();
											PromptManager.showToast(
													getActivity(),
													"该用户暂无数据！");

										}
									}
								}

							} catch (Exception e) {
								// The dialog is closed again and the exception message is only
								// logged; the user gets no prompt.
								PromptManager.closeProgressDialog();
								LogUtil.info(e.getMessage());
							}

						}
					});

				};
			}.start();
		}

	}
}
