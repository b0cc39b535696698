/*
 * Loads and lists one month of a student's sign-in details. onCreateView inflates the layout and
 * lets xUtils fill stu_list from its @ViewInject annotation. That has to happen before
 * onActivityCreated reads the month from the hosting activity's intent extra "date" and calls
 * loadDatas. loadDatas shows a progress dialog and sends a signdetail GET from a new thread,
 * carrying the user_id from ConstantValue.userInfo and that month. It closes the dialog on success
 * or failure, and on a true status binds a StudentSignDetailAdapter.
 */
package com.drametro.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drametro.parent.adapter.StudentSignDetailAdapter;
import com.drametro.parent.bean.StudentSignInfo;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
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

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 学生签到详情界面
 *
 */
public class StudentSignDetailFragment extends Fragment {
    private SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM");

    @ViewInject(R.id.stu_detail_list)
    private ListView stu_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_signdetail_fragment,container,false);
        // Assigns stu_list from the inflated view; without this, the list is still unset when a
        // response arrives.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The month is sent unchanged; the request expects it in yyyy-MM form, as noted where it
        // is added.
        String date = getActivity().getIntent().getStringExtra("date");
        loadDatas(date);
    }

    private void loadDatas(final String date) {
        // The dialog is opened on the calling thread before the request starts, and both callbacks
        // close it.
        PromptManager.showProgressDialog(getActivity(), getResources().getString(R.string.loading_info));
        final HttpUtils httpUtils = HttpCommonUtils.getInstance();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("student_id", ConstantValue.userInfo.result.user_id);
                //格式yyyy-MM
                params.put("month", date);
                String url = CommonUtils.getUrl("signdetail?", params, MyHeader.getHeader(getActivity()));
                LogUtil.info(StudentSignDetailFragment.class, url);
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error,
                                           String msg) {
                        // A failure only closes the progress dialog; no message is shown to the
                        // user.
                        PromptManager.closeProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        PromptManager.closeProgressDialog();
                        LogUtil.info(StudentSignDetailFragment.class, responseInfo.result);
                        // Nothing is shown once the screen has been left (the fragment has no activity).
                        if (responseInfo.result != null && getActivity() != null) {
                            StudentSignInfo result = GsonUtils.parser(
                                    responseInfo.result, StudentSignInfo.class);
                            // status must be "true" in any letter case; otherwise the server's
                            // error_msg is shown as a toast.
                            if (Boolean.parseBoolean(result.status)) {
                                StudentSignDetailAdapter adapter = new StudentSignDetailAdapter(getActivity(),result.getResult());
                                stu_list.setAdapter(adapter);
                            } else {
                                PromptManager.showToast(getActivity(), result.error_msg);
                            }
                        }
                    }

                    // Left empty because the progress dialog is already open from loadDatas.
                    @Override
                    public void onStart() {
                    }
                });
            }
        }.start();
    }

}
