/*
 * Provides a form for creating a photo album, taking a name and a description and posting them to
 * the server's newalbum endpoint. Clicking the add button runs checkBeforeCommit, and only when it
 * passes does commit build the request from the stored token, the login user id and the default
 * class id. A successful reply returns RESULT_OK to the caller and closes the screen. A reply with
 * error_num -1 shows the server message and runs ExitTool.
 */
package com.drametro.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.BaseInfo;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.MyEdittext;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPhotoAlbumActivity extends BRBaseActivity {
    /**
     * Custom edit fields for the album name and description; init gives them length limits of 20
     * and 200 through setMAX_LENGTH.
     */
    private MyEdittext albumName, albumDes;
    private LinearLayout goback;
    private Button add_micro_button;
    private TextView title;

    @Override
    public void onClick(View v) {
        // Only the back area and the add button register this activity as their listener, so any
        // other id falls to the empty default.
        switch (v.getId()) {
            case R.id.goBackLinear:
                finish();
                break;
            case R.id.add_micro_button:
                commit();
                break;
            default :
                break;
        }
    }

    @Override
    protected int setView() {
        // mContext is assigned here, and every toast and error prompt in this class uses it as its
        // context.
        mContext = this;
        return R.layout.new_photo_album;
    }

    /**
     * Checks the fields in order and shows a toast only for the first one that fails, so a blank
     * name hides a blank description until the name is filled in.
     */
    private boolean checkBeforeCommit() {
        boolean isValid = false;
        String albumNameStr = albumName.getText().toString();
        String albumDesStr = albumDes.getText().toString();
        if (null == albumNameStr || albumNameStr.trim().equals("")) {
            PromptManager.showToast(mContext, "请输入相册名称");
        } else if (albumNameStr.trim() != null && albumNameStr.trim().length() >= 30) {
            PromptManager.showToast(mContext, "相册名称不能超过30个字");
        } else if (null == albumDesStr || albumDesStr.trim().equals("")) {
            PromptManager.showToast(mContext, "请输入相册描述");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Sends nothing unless the form passes validation, so a button press with invalid input only
     * shows a toast.
     */
    public void commit() {
        if (checkBeforeCommit()) {
            HttpUtils utils = new HttpUtils();
            String token = SharedPreferencesUtils.getString(getApplicationContext(), "token");
            // Stays an empty string when there is no login info or no result inside it, and the
            // request still goes out with an empty user_id.
            String userId = "";
            LoginInfo info = ((LSBApplication) getApplication()).getLoginInfo();
            if (info != null && info.result != null) userId = info.result.user_id;
            String classId = SharedPreferencesUtils.getString(mContext, "DEFAULT_CLASS_ID");
            final String newAlbumUrl = new StringBuilder().append(ConstantValue.BaseURL).append("newalbum").toString();
            Log.e("newalbum:", "" + newAlbumUrl);
            RequestParams params = new RequestParams();
            // The user, class and token go in the query string, while the album fields go in the
            // POST body as typed, not trimmed.
            params.addQueryStringParameter("user_id", userId);
            params.addQueryStringParameter("class_id", classId);
            params.addQueryStringParameter("token", token);
            params.addBodyParameter("album_name", albumName.getText().toString());
            params.addBodyParameter("album_desc", albumDes.getText().toString());

            // The send call is made from a new thread; the result arrives in the callback passed
            // to it.
            new Thread() {
                public void run() {
                    utils.send(HttpRequest.HttpMethod.POST, newAlbumUrl, params, new RequestCallBack<String>() {
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("onSuccess", new StringBuilder().append(responseInfo.result).append("------------")
                                    .append("NewPhotoAlbumActivity").toString());
                            BaseInfo baseInfo = null;
                            try {
                                baseInfo = GsonUtils.parser(responseInfo.result, BaseInfo.class);
                            } catch (Exception e) {
                                // An answer that is not JSON fails like the network does.
                                PromptManager.showErrorMessage(mContext);
                                return;
                            }
                            Log.e("result", responseInfo.result);
                            // Only the exact string "true" counts as success; any other status,
                            // including null, takes the error branch.
                            if ("true".equals(baseInfo.getStatus())) {
                                PromptManager.showToast(mContext, "新建相册成功");
                                // The intent names PhotoUploadActivity but is not started; it only
                                // carries the result back to the activity that opened this one.
                                Intent intent = new Intent(NewPhotoAlbumActivity.this, PhotoUploadActivity.class);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                try {
                                    // The reply is parsed a second time as raw JSON to read
                                    // error_num; if that key is missing, a JSONException is
                                    // printed and nothing is shown to the user.
                                    JSONObject object = new JSONObject(responseInfo.result);
                                    // error_num -1 is the one code handled here: it shows the
                                    // server's error_msg and then runs ExitTool.
                                    if (object.getInt("error_num") == -1) {
                                        PromptManager.showToast(mContext, baseInfo.getError_msg());
                                        new ExitTool().exit(mContext);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            PromptManager.showErrorMessage(mContext);
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        goback = (LinearLayout) findViewById(R.id.goBackLinear);
        goback.setVisibility(View.VISIBLE);
        goback.setOnClickListener(this);
        add_micro_button = (Button) findViewById(R.id.add_micro_button);
        add_micro_button.setVisibility(View.VISIBLE);
        add_micro_button.setText("新建");
        add_micro_button.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("新建相册");
        albumName = (MyEdittext) findViewById(R.id.albumName);
        albumDes = (MyEdittext) findViewById(R.id.albumDes);
    }

    private Activity mContext;

    @Override
    protected void init() {
        super.init();
        albumName.setMAX_LENGTH(20);
        albumDes.setMAX_LENGTH(200);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

}
