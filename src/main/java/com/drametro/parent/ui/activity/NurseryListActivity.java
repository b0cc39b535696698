/*
 * Shows a pageable list of posts for one module of the default class, with the module passed in as
 * a serializable "nursery" extra. loadDatas fetches a page from moduleInfoList using a refresh_id:
 * "0" reloads from the start and the last item's id fetches the next page. generateData appends
 * each page to resultDataList, which backs the adapter. Tapping an item opens HomeDetailActivity
 * for a result, and the counts it sends back are written into the matching list entry.
 */
package com.drametro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.libs.widget.MMListView;
import com.drametro.parent.adapter.NurseryListAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.DetailInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.NurseryBean;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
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

public class NurseryListActivity extends BRBaseActivity {

    private MMListView nursery_list;
    private LinearLayout no_data;
    private TextView title;
    private NurseryBean nursery;
    /**
     * Created once, on the first page that has data, and reused for every later refresh and
     * load-more.
     */
    NurseryListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared only when a page is requested with id
     * "0".
     */
    List<Result> resultDataList = new ArrayList<Result>();
    /**
     * Content id of the last item in the most recent non-empty page, sent as refresh_id when the
     * user pulls to load more.
     */
    private String lastMessageId;
    /**
     * Set once the module name equals "通知"; the adapter reads its value only when it is created.
     */
    private boolean isNotify = false;

    @Override
    protected int setView() {
        return R.layout.nursery_list_act;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViews() {
        super.findViews();
        title = (TextView) findViewById(R.id.title);
        nursery_list = (MMListView) findViewById(R.id.nursery_list);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        nursery_list.setVisibility(View.GONE);
        no_data.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        nursery_list.setOnItemClickListener(itemClickListener);
        // Pull-to-refresh restarts the list at "0", and load-more continues after lastMessageId.
        nursery_list.setPullLoadEnable(true);
        nursery_list.setListViewListener(new MMListView.ICWListViewListener() {
            @Override
            public void onRefresh() {
                loadDatas("0");
            }

            @Override
            public void onLoadMore() {
                loadDatas(lastMessageId);
            }
        });
    }
    /**
     * 更新单条数据
     *
     * @param messageId 一条消息的ID
     */
    public void refreshSingleMessage(String messageId, int zanNum, int shareNum, int commitNum) {
        if (resultDataList == null) return;
        for (int i = 0; i < resultDataList.size(); i++) {
            if (messageId.equals(resultDataList.get(i).getContent_queue_id())) {
                resultDataList.get(i).setZan_num(String.valueOf(zanNum));
                resultDataList.get(i).setShare_num(String.valueOf(shareNum));
                resultDataList.get(i).setComments_num(String.valueOf(commitNum));
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                break;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results and results without data, so the list keeps its old counts in
        // those cases.
        if (resultCode == RESULT_OK) {
            if (null != data) {
                String messageId = data.getStringExtra("messageId");
                // Counts that are missing from the result intent come back as 0 and overwrite the
                // stored values.
                int zanNum = data.getIntExtra("zanNum", 0);
                int shareNum = data.getIntExtra("shareNum", 0);
                int commentNum = data.getIntExtra("commentNum", 0);
                Log.e("message_id",messageId+","+zanNum+","+shareNum+","+commentNum);
                refreshSingleMessage(messageId, zanNum, shareNum, commentNum);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(NurseryListActivity.this, HomeDetailActivity.class);
            Result result = null;
            // The list index is position minus one, so with three items position 3 opens index 2;
            // a position larger than the size sends a null result.
            if (resultDataList == null ||  resultDataList.size() < position) {
                result = null;
            } else {
                result = resultDataList.get(position - 1);
            }
            Log.e("******", "*********");
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", result);
            // Type "2" and the serialized result are the extras handed to HomeDetailActivity.
            bundle.putString("type", "2");
            intent.putExtras(bundle);
            startActivityForResult(intent, 1, -1);
        }
    };

    @Override
    protected void loadData() {
        super.loadData();
        loadDatas("0");
    }

    private void generateData(Result[] result, String itemId) {
        // An id of "0" means a fresh load, so earlier pages are dropped before the new ones are
        // appended.
        if ("0".equals(itemId)) {
            resultDataList.clear();
        }
        for (int i = 0; i < result.length; i++) {
            resultDataList.add(result[i]);
            // Only the last element sets lastMessageId, so an empty page leaves the previous
            // cursor unchanged.
            if (i == result.length - 1) {
                lastMessageId = result[i].getContent_queue_id();
            }
        }

        if (adapter == null) {
            Log.e("NurseryListActivity","isNotify = "+isNotify);
            // The module id and isNotify are fixed into the adapter at this point; later changes
            // to isNotify do not reach it.
            adapter = new NurseryListAdapter(this, resultDataList, nursery.getModule_id(),isNotify);
            nursery_list.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadDatas(final String itemId) {
        PromptManager.showProgressDialog(this, getResources().getString(R.string.loading_info));
        // The module is read from the launch intent again on every load, and its name sets both
        // isNotify and the title.
        nursery = (NurseryBean) getIntent().getSerializableExtra("nursery");
        if(nursery.getModule_name().equals("通知")){
            Log.e("NurseryListActivity","通知---------------");
            isNotify = true;
        }
        title.setText(nursery.getModule_name());
        LoginInfo info = ((LSBApplication) getApplication()).getLoginInfo();
        final HttpUtils utils = HttpCommonUtils.getInstance();
        // The parameters are user, default class, module id and the paging cursor, and
        // CommonUtils.getUrl builds the GET URL from them together with the header values.
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("user_id", info.result.user_id);
        String classId = SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID");
        parmas.put("class_id", classId);
        parmas.put("module", nursery.getModule_id());
        parmas.put("refresh_id", itemId);
        final String url = CommonUtils.getUrl("moduleInfoList?&", parmas, MyHeader.getHeader(this));

        LogUtil.info(NurseryListActivity.class, url);
        new Thread() {
            public void run() {
                utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only clears the progress dialog and the pull
                        // indicators; the list keeps what it already shows.
                        PromptManager.closeProgressDialog();
                        nursery_list.stopRefresh();
                        nursery_list.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        PromptManager.closeProgressDialog();
                        nursery_list.stopRefresh();
                        nursery_list.stopLoadMore();
                        DetailInfo detail_info = null;
                        boolean issucces = false;
                        // If parsing fails, detail_info stays null, issucces stays false, and the
                        // reply is dropped without any message.
                        try {
                            detail_info = GsonUtils.parser(responseInfo.result, DetailInfo.class);
                        } catch (Exception e) {
                            nursery_list.stopRefresh();
                            nursery_list.stopLoadMore();
                        }
                        if (null != detail_info) {
                            issucces = Boolean.parseBoolean(detail_info.status);
                        }
                        if (!issucces) {
                            // Among failures, only error_num "-1" shows the server message and
                            // runs ExitTool; every other failure is silent.
                            if (detail_info != null && "-1".equals(detail_info.error_num)) {
                                PromptManager.showToast(NurseryListActivity.this, detail_info.error_msg);
                                new ExitTool().exit(NurseryListActivity.this);
                            }
                        } else {
                            // The empty view appears only when this page is empty and nothing was
                            // loaded before, so an empty load-more page keeps the list visible.
                            if (detail_info.result.length <= 0 && resultDataList.size() <= 0) {
                                nursery_list.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            } else {
                                nursery_list.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                                generateData(detail_info.result, itemId);
                            }
                        }
                    }
                });
            }
        }.start();
    }
}
