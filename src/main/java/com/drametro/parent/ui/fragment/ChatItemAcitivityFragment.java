/*
 * Shows a chat between the logged-in user and the headmaster of the class stored under
 * DEFAULT_CLASS_ID, and sends text and voice messages to that person. onActivityCreated resolves
 * the contact, loads stored history through MessageInfoService into the static mDataArrays list
 * and binds it to the list view through ChatMsgViewAdapter. Each outgoing message is saved locally
 * under a random UUID, shown, then posted by sendMessage, whose callbacks mark the stored row and
 * the shown entity as sent or failed. Voice is recorded while the voice button is held and sent on
 * release.
 */
package com.drametro.parent.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drametro.libs.widget.MMListView;
import com.drametro.parent.adapter.ChatMsgViewAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.ChatMsgEntity;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.bean.SendResultEntity;
import com.drametro.parent.database.entity.MessageInfo;
import com.drametro.parent.database.service.MessageInfoService;
import com.drametro.parent.ui.activity.ShowUserInfoActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.NetworkUtil;
import com.drametro.parent.utils.PromptManager;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.lidroid.xutils.http.client.entity.InputStreamUploadEntity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Needs a login in LSBApplication and a DEFAULT_CLASS_ID preference before onActivityCreated runs,
 * since both are read there with no null check.
 */
public class ChatItemAcitivityFragment extends Fragment {

    /**
     * The list the adapter renders. convertData replaces it with a new list instead of clearing
     * it, so any adapter built on the old list must be rebuilt.
     */
    public static List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

    /**
     * Upper bound, in characters after trimming, for a text message; longer input is refused with
     * a toast and not stored.
     */
    private final int MAX_LENGTH = 500;

    /**
     * Set in onActivityCreated from the class's headmaster_id. It is the recipient of every send
     * and tells incoming messages from outgoing ones in convertData.
     */
    public static String contactId;

    public static String headUrl;

    public static String contactName;

    private LoginInfo.LoginResul.SchoolInfo.ClassInfo classInfo;

    private String userId;

    /**
     * Static, like madapter, so the network callbacks and other code reach the same list view and
     * adapter the fragment last bound.
     */
    @ViewInject(R.id.chat_item_listview)
    public static MMListView listView;

    @ViewInject(R.id.et_sendmessage)
    private EditText ed_text;

    @ViewInject(R.id.btn_send)
    private Button send;

    @ViewInject(R.id.bt_mi_voice)
    private Button mid_bt;

    @ViewInject(R.id.voice)
    private Button letf_bt;

    @ViewInject(R.id.up_cancle)
    private ImageView up_cancle;

    @ViewInject(R.id.voiceanim)
    private ImageView voiceAnim;

    public static ChatMsgViewAdapter madapter;

    private Context context;

    /**
     * Live recorder between recorde() and stopRecord(); null when no recording is in progress.
     */
    MediaRecorder mRecorder;

    private AnimationDrawable voiceAnimation;

    /**
     * Path of the latest recording. recorde() sets it and the voice branch of send() stores and
     * uploads it, so a voice send uses whatever file was recorded last.
     */
    public static String FileName = "";

    public ChatItemAcitivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatitemactivity_fragment, container, false);
        System.out.println("view  = " + view);
        // Fills the @ViewInject fields and wires the @OnClick, @OnLongClick and @OnTouch methods;
        // the views stay null until this runs.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        String classId = SharedPreferencesUtils.getString(getActivity(), "DEFAULT_CLASS_ID");
        // Picks the headmaster of the saved default class as the only chat partner; the three
        // static contact fields below come from this object.
        classInfo = LSBApplication.getInstance().getLoginInfo().result.school_info.getClassInfoByClassId(classId);
        contactId = classInfo.headmaster_id;
        contactName = classInfo.headmaster_name;
        headUrl = classInfo.headmaster_photo_url;
        LoginInfo info = LSBApplication.getInstance().getLoginInfo();
        userId = info.result.user_id;
        Log.e("headUrl", headUrl + "");
        Log.e("contactId", contactId + "");

        // Must run before the adapter is created, because convertData swaps mDataArrays for a new
        // list that the adapter has to be given.
        initData();

        try {
            madapter = new ChatMsgViewAdapter(getActivity(), mDataArrays, clickImageListener);
            Log.e("madaptersize:", mDataArrays.size() + "");
            listView.setAdapter(madapter);
            // Scrolls to the newest message, which is last in the list.
            if (mDataArrays != null && mDataArrays.size() > 0) {
                listView.setSelection(mDataArrays.size() - 1);
            }

            listView.setListViewListener(new MMListView.ICWListViewListener() {

                @Override
                public void onRefresh() {
                    MessageInfoService infoService = new MessageInfoService(getActivity());
                    // Asks for ten more rows than are shown, so each pull grows the window: with
                    // 20 messages shown it requests 30. The whole list is rebuilt from that
                    // result, not appended to.
                    List<MessageInfo> messageList = infoService.getHistoryMessage(contactId, userId, (mDataArrays.size() + 10));
                    convertData(messageList);
                    // A new adapter is needed because convertData just replaced mDataArrays; the
                    // old adapter still holds the previous list.
                    madapter = new ChatMsgViewAdapter(getActivity(), mDataArrays, clickImageListener);
                    listView.setAdapter(madapter);
                    madapter.notifyDataSetChanged();
                    // Jumps to the top, where the older messages just loaded appear.
                    listView.setSelection(0);
                    listView.stopRefresh();
                }

                @Override
                public void onLoadMore() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initData() {

        MessageInfoService infoService = new MessageInfoService(getActivity());
        // First load shows at most 20 stored messages exchanged between contactId and userId.
        List<MessageInfo> messageList = infoService.getHistoryMessage(contactId, userId, 20);
        convertData(messageList);
    }

    /**
     * Turns stored MessageInfo rows into display entities in the same order. A null or empty input
     * leaves mDataArrays as a new empty list.
     */
    private void convertData(List<MessageInfo> messageList) {
        mDataArrays = new ArrayList<ChatMsgEntity>();

        if (messageList != null && messageList.size() > 0) {
            for (int i = 0; i < messageList.size(); i++) {
                MessageInfo info = messageList.get(i);
                ChatMsgEntity entity = new ChatMsgEntity();
                // createTime is stored in seconds, so it is multiplied by 1000 for the
                // millisecond-based date formatter; e.g. 1000 becomes 1000000 ms. The raw seconds
                // go into longTime.
                entity.setDate(CommonUtils.getSpecialDate(info.getCreateTime() * 1000L));
                entity.setLongTime(info.getCreateTime());
                // A message counts as incoming when its creator is the headmaster; it then takes
                // the headmaster's name, otherwise the logged-in user's name.
                boolean isComMsg = info.getCreateUserId().equals(contactId);

                entity.setMsgType(isComMsg);
                if (isComMsg) {
                    entity.setName(classInfo.getHeadmaster_name());
                } else {
                    String userName = LSBApplication.getInstance().getLoginInfo().result.user_name;
                    entity.setName(userName);
                }
                entity.setText(info.getContent());
                entity.setType(info.getType());
                entity.setVoiceVisiable(true);
                entity.setUserId(info.getCreateUserId());
                entity.setStatus(info.getStatus());
                entity.setMessageId(info.getMessageId());

                // Every loaded entity starts with download flag 0.
                entity.setIsDownLoad(0);
                mDataArrays.add(entity);
            }
        }
    }

    @OnClick(R.id.btn_send)
    public void sendMsg(View arg0) {
        send(arg0);
    }

    /**
     * v picks the message kind: the send button posts the typed text as type "100"; any other
     * view, such as the voice button from midTouch, posts the recording at FileName as type "110".
     */
    private void send(View v) {
        if (v.getId() == R.id.btn_send) {
            String contString = ed_text.getText().toString().trim();
            // The trimmed length decides the path: 1 to 500 sends, 0 shows "please enter content",
            // above 500 shows "content too long".
            if (contString.length() > 0 && contString.length() <= MAX_LENGTH) {
                ChatMsgEntity entity = new ChatMsgEntity();
                long currentTime = new Date().getTime();
                entity.setDate(CommonUtils.getSpecialDate(currentTime));
                entity.setMsgType(false);
                entity.setText(contString);
                entity.setType("100");
                entity.setUserId(userId);
                // Starts as 3 when a network is reported and -1 when not; 3 is also what a
                // confirmed send sets and -1 what a failed send sets. sendMessage is called either
                // way.
                boolean isConnect = NetworkUtil.isNetworkConnected(getActivity());
                int status;
                if (isConnect) {
                    status = 3;
                } else {
                    status = -1;
                }
                entity.setStatus(status);

                MessageInfoService service = new MessageInfoService(getActivity());
                // The same UUID is the local message id in the store and on the entity, so the
                // send callbacks and a later resend update the same row.
                UUID uuId = UUID.randomUUID();
                entity.setMessageId(uuId.toString());
                // The store takes seconds, so currentTime in milliseconds is divided by 1000.
                service.insertSingleMessage(uuId.toString(), contactId, "100", contString, status, currentTime / 1000);
                sendMessage(entity);
                ed_text.setText("");
                // Sets the sender id from the current login, overwriting the userId field value
                // set above.
                entity.setUserId(LSBApplication.getInstance().getLoginInfo().result.user_id);
                mDataArrays.add(entity);
                madapter.notifyDataSetChanged();
                if (mDataArrays != null && mDataArrays.size() > 0) {
                    Log.e("size:", mDataArrays.size() + "");
                    listView.setSelection(mDataArrays.size() - 1);
                }

            } else if (contString.length() == 0) {
                PromptManager.showToast(context, "请输入内容");
            } else {
                PromptManager.showToast(context, "发送内容过长");
            }
        } else {
            ChatMsgEntity entity = new ChatMsgEntity();
            long currentTime = new Date().getTime();
            entity.setDate(CommonUtils.getSpecialDate(currentTime));
            entity.setMsgType(false);
            entity.setType("110");
            // For a voice message the text holds the audio file path; sendMessage uploads that
            // file.
            entity.setText(FileName);
            boolean isConnect = NetworkUtil.isNetworkConnected(getActivity());
            int status = -1;
            if (isConnect) {
                status = 3;
            } else {
                status = -1;
            }
            entity.setStatus(status);
            entity.setUserId(LSBApplication.getInstance().getLoginInfo().result.user_id);
            MessageInfoService service = new MessageInfoService(getActivity());
            UUID uuId = UUID.randomUUID();
            service.insertSingleMessage(uuId.toString(), contactId, "110", FileName, status, currentTime / 1000);
            entity.setMessageId(uuId.toString());
            mDataArrays.add(entity);
            madapter.notifyDataSetChanged();
            if (mDataArrays != null && mDataArrays.size() > 0) {
                listView.setSelection(mDataArrays.size() - 1);
            }
            // Here the entity is shown before the post starts, while the text branch posts first
            // and appends afterwards.
            sendMessage(entity);
            ed_text.setText("");

        }
    }

    /**
     * Callbacks from list rows: tapping an avatar opens that user's profile, and tapping the
     * resend mark posts the same entity again.
     */
    private ChatMsgViewAdapter.HandleClickImageListener clickImageListener = new ChatMsgViewAdapter.HandleClickImageListener() {

        @Override
        public void clickImage(ChatMsgEntity entity) {

            Intent intent = new Intent(context, ShowUserInfoActivity.class);
            intent.putExtra("user_id", entity.getUserId());
            // GO_BACK is passed as -1 to the profile screen.
            intent.putExtra("GO_BACK", -1);
            startActivity(intent);

        }

        @Override
        public void clickResendImage(ChatMsgEntity entity) {
            // Reuses the entity's existing messageId, so the callbacks update the stored row
            // created by the first attempt.
            sendMessage(entity);
        }
    };

    /**
     * Posts one message to the chat server. Sender id, recipient, token and type go in the query
     * string; the body is the UTF-free raw bytes of the text for type "100" or the file at the
     * entity's text path for any other type. On the outcome, the stored row and the entity are
     * marked sent (status 3, with the server's msg_id and timestamp) or failed (status -1), and
     * the adapter is refreshed.
     */
    private void sendMessage(ChatMsgEntity entity) {
        final HttpUtils utils = new HttpUtils();

        String token = SharedPreferencesUtils.getString(getActivity().getApplicationContext(),
                "token");

        LoginInfo info = ((LSBApplication) getActivity().getApplication()).getLoginInfo();
        // Sent as an empty user_id when no login is held.
        String userId = "";
        if (info != null) {
            userId = info.result.user_id;
        }
        final String sendUrl = ConstantValue.ChartBaseUrl + "chat/new/";

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", userId);
        params.addQueryStringParameter("to_user_id", contactId);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("type", entity.getType());

        HttpEntity bodyEntity;

        Log.e("sendUrl", "" + sendUrl);

        // Only "100" is sent as text; every other type, "110" included, treats the text as a file
        // path.
        if ("100".equals(entity.getType())) {
            InputStream inputStream = new ByteArrayInputStream(entity.getText()
                    .getBytes());
            bodyEntity = new InputStreamUploadEntity(inputStream,
                    entity.getText().getBytes().length);
            params.setBodyEntity(bodyEntity);
        } else {
            Log.e("content", entity.getText() + "");
            bodyEntity = new FileUploadEntity(new File(entity.getText()),
                    "application/octet-stream");
            params.setBodyEntity(bodyEntity);
        }

        final RequestParams requestParams = params;
        // Captured as finals so the callbacks update the row and entity that started this request
        // even if another send runs meanwhile.
        final String messageId = entity.getMessageId();
        final ChatMsgEntity sendingEntity = entity;
        new Thread() {
            public void run() {
                utils.send(HttpRequest.HttpMethod.POST, sendUrl, requestParams,
                        new RequestCallBack<String>() {

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    Log.e("onSuccess",
                                            responseInfo.result + "----------ChatItemActivityFragment");
                                    SendResultEntity sendResultInfo = GsonUtils.parser(responseInfo.result,
                                            SendResultEntity.class);
                                    Log.e("sendResult:", responseInfo.result + "");
                                    if (sendResultInfo != null) {
                                        // Only the string "true" in status counts as success; any
                                        // other value, a null parse result, a parse exception or
                                        // an HTTP failure all end in updateAfterErrorSendMessage
                                        // and status -1.
                                        if ("true".equals(sendResultInfo.status)) {

                                            MessageInfoService infoService = new MessageInfoService(
                                                    context);
                                            // Records the server's id and timestamp against the
                                            // local UUID row.
                                            infoService.updateAfterSuccessSendMessage(messageId, sendResultInfo.result.msg_id, sendResultInfo.result.timestamp);
                                            sendingEntity.setStatus(3);
                                            madapter.notifyDataSetChanged();
                                        } else {
                                            // The raw response is parsed again to read error_num
                                            // and error_msg, which SendResultEntity does not
                                            // expose here; if error_num is missing, getInt throws
                                            // and the catch below marks the message failed again.
                                            JSONObject obj = new JSONObject(responseInfo.result);
                                            MessageInfoService infoService = new MessageInfoService(context);
                                            infoService.updateAfterErrorSendMessage(messageId);
                                            sendingEntity.setStatus(-1);
                                            madapter.notifyDataSetChanged();
                                            // error_num -1: the session has expired, so the user is logged out.
                                            if (obj.getInt("error_num") == -1) {
                                                PromptManager.showToast(getActivity(), obj.getString("error_msg"));
                                                new ExitTool().exit(getActivity());
                                            }

                                        }
                                    } else {
                                        MessageInfoService infoService = new MessageInfoService(
                                                context);
                                        infoService.updateAfterErrorSendMessage(messageId);
                                        sendingEntity.setStatus(-1);
                                        madapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MessageInfoService infoService = new MessageInfoService(
                                            context);
                                    infoService.updateAfterErrorSendMessage(messageId);
                                    sendingEntity.setStatus(-1);
                                    madapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Network or HTTP errors take the same failure path as an
                                // unsuccessful response.
                                Log.e("sendResult:", "error" + error.getMessage());
                                MessageInfoService infoService = new MessageInfoService(
                                        context);
                                infoService.updateAfterErrorSendMessage(messageId);
                                sendingEntity.setStatus(-1);
                                madapter.notifyDataSetChanged();
                            }

                        });
            }
        }.start();

    }

    /**
     * Set on ACTION_DOWN and ACTION_UP of the voice button; their difference is the hold time in
     * milliseconds that midTouch checks.
     */
    long pressTime = 0;

    long releaseTime = 0;

	/**
	 * Switches input mode. The send button's visibility stands for the current mode: when visible
	 * the text field and send button are hidden and the hold-to-talk button shown, otherwise the
	 * reverse.
	 */
	@OnClick(R.id.voice)
    public void left_bt(View v) {

        if (send.getVisibility() == View.VISIBLE) {

            // 如果在打字状态,则隐藏打字相关控件
            ed_text.setVisibility(View.GONE);
            send.setVisibility(View.GONE);

            letf_bt.setBackgroundResource(R.drawable.chat_edit_bg);
            mid_bt.setVisibility(View.VISIBLE);
        } else {

            send.setVisibility(View.VISIBLE);
            ed_text.setVisibility(View.VISIBLE);
            letf_bt.setBackgroundResource(R.drawable.yuyin);
            mid_bt.setVisibility(View.INVISIBLE);

        }

    }


	/**
	 * Long press on the hold-to-talk button starts the level animation and the recording; the
	 * release is handled in midTouch.
	 */
	@OnLongClick(R.id.bt_mi_voice)
    public boolean recorde(View v) {
        Toast.makeText(context, "开始录音……", Toast.LENGTH_SHORT).show();
        voiceAnim.setVisibility(View.VISIBLE);
        // The ImageView's drawable must be an AnimationDrawable, or this cast throws.
        voiceAnimation = (AnimationDrawable) voiceAnim.getDrawable();
        voiceAnimation.start();

        mid_bt.setBackgroundResource(R.drawable.voice_press_bg);
        mid_bt.setText("松开结束");
        this.recorde();
        return false;
    }

	/**
	 * Returns false so the touch stays unconsumed and the button's own long-press detection, which
	 * starts recording, still fires.
	 */
	@OnTouch(R.id.bt_mi_voice)
    public boolean midTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                break;


            case MotionEvent.ACTION_UP:

                // Hold time decides the outcome: under 1000 ms shows "recording too short", over
                // 60000 ms shows "recording too long", and anything from 1000 to 60000 ms stops
                // the recorder and sends. E.g. a 2500 ms hold is sent; a 700 ms hold is not.
                releaseTime = System.currentTimeMillis();

                // 说话的时候有1秒的限制
                if ((releaseTime - pressTime) < 1000) {

                    AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
                    fadeOut.setDuration(500L);
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                    fadeOut.setDuration(500L);
                    AnimationSet fade = new AnimationSet(true);
                    fade.addAnimation(fadeIn);
                    fade.addAnimation(fadeOut);
                    fade.start();
                    Toast.makeText(context, "录音时间过短", Toast.LENGTH_SHORT).show();

                } else if ((releaseTime - pressTime) > 60000) {
                    // 录音时间超过一份钟后提示并且不发送消息
                    Toast.makeText(context, "录音时间过长", Toast.LENGTH_SHORT).show();
                } else {// 正常录音时间 并且小于一份钟

                    try {
                        // Stop must come first so the file at FileName is finished before it is
                        // stored and uploaded.
                        this.stopRecord();
                        // v is the voice button here, so send() takes its voice branch.
                        this.send(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A recording not sent (too short or too long) is stopped too.
                try {
                    this.stopRecord();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 将动画停止，并隐藏动画图片
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                }

                voiceAnim.setVisibility(View.GONE);

                mid_bt.setBackgroundResource(R.drawable.login_edit_normal);

                mid_bt.setText("按住说话");
                break;

        }

        return false;
    }


    /**
     * Starts recording AMR narrowband audio from the microphone into a new file on external
     * storage, and points FileName at it.
     */
    private void recorde() {
        try {
            // The hh pattern gives a 12-hour clock, so 15:05:09 yields the time part 030509 and
            // recordings an exact 12 hours apart get the same name.
            String name = DateFormat.format( "yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                    + ".amr";
            FileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name;
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // When external storage is not mounted no output file is set, and only a toast is
            // shown.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mRecorder.setOutputFile(FileName);
            } else {
                PromptManager.showToast(getActivity(), "SD卡不存在！");
            }
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // An IOException from prepare is ignored here; any exception from start is caught by
            // the outer block and printed, leaving mRecorder non-null for stopRecord.
            try {
                mRecorder.prepare();
            } catch (IOException e) {
            }
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mRecorder is released and nulled even when stop fails, so a second call does nothing.
     */
    private void stopRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }
}
