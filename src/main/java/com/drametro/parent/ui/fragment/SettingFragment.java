/*
 * Builds the settings screen, showing the logged-in user's details, app version, cache size, a
 * Wi-Fi image toggle and a pending upload count, and routes each row tap to its screen or action.
 * preCreate sets up the feedback agent and conversation that the feedback handler uses later.
 * onCreateView inflates and injects the views, and init fills them, so init relies on both
 * mContext and the injected views. The chosen class comes back through onActivityResult, which
 * shows it and writes its name, id and headmaster id to shared preferences.
 */
package com.drametro.parent.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.database.entity.PhotoUploadInfo;
import com.drametro.parent.database.service.PhotoUploadInfoService;
import com.drametro.parent.ui.activity.About;
import com.drametro.parent.ui.activity.ChooseClass;
import com.drametro.parent.ui.activity.EditMyInfoActivity;
import com.drametro.parent.ui.activity.TaskListActivity;
import com.drametro.parent.ui.base.DialogClickListener;
import com.drametro.parent.ui.base.TPBaseFragment;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.BitmapCommonUtil;
import com.drametro.parent.utils.CircularImage;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.DataCleanManager;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.SharedPreferencesUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingFragment extends TPBaseFragment implements View.OnClickListener {

    @ViewInject(R.id.mobile)
    private TextView mobile_num;// 底部显示账号

    @ViewInject(R.id.myinfo_name)
    private TextView name;// 底部显示姓名

    @ViewInject(R.id.class_name)
    private TextView class_name;// 底部显示班级

    @ViewInject(R.id.set_school_name)
    private TextView school_name;// 底部显示学校

    @ViewInject(R.id.taskImage)
    private TextView taskImage;//任务列表

    private String directory1;
    private String directory2;
    private String directory3;
    private String directory4;

    @ViewInject(R.id.myinfos_user_icon)
    private CircularImage usericon;

    @ViewInject(R.id.title)
    private TextView titleMenu;

    /**
     * Set in preCreate; used for the feedback agent, preferences, toasts and dialogs.
     */
    private Activity mContext;

    private FeedbackAgent agent;

    @ViewInject(R.id.curentVersion)
    private TextView curentVersion;

    @ViewInject(R.id.cacheNum)
    private TextView cacheNum;

    private Conversation conversation;

    /**
     * Read from the application in init, and read again in onActivityResult to look up the
     * headmaster of the chosen class.
     */
    LoginInfo loginInfo;                // 登录实体

    // 请求状态码
    private final int REQUESTCODE_SCHOOL = 1;
    /**
     * onActivityResult matches returned results against this code before saving a class choice.
     */
    private final int REQUESTCODE_CLASS = 2;

    /**
     * Number of rows returned by the upload-info query in init; it becomes the badge text.
     */
    private int taskCount = 0;//待传任务

    @ViewInject(R.id.toggle_pic)
    private ToggleButton togglePic;



    @Override
    public void preCreate() {
        super.preCreate();
        // Later code uses this stored activity instead of calling getActivity again.
        mContext = getActivity();
        // 设置友盟反馈
        agent = new FeedbackAgent(mContext);
        // Keeps the agent's default conversation next to the agent itself.
        conversation = agent.getDefaultConversation();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        ViewUtils.inject(this, view);
        return view;

    }

    @Override
    public void findViews() {
        super.findViews();
        Log.e("findViews", "findViews");

    }

    @Override
    public void init() {
        super.init();
        // The login data may be null; the user fields below are filled only when both it and its
        // result are present.
        this.loginInfo = ((LSBApplication) getActivity().getApplication()).getLoginInfo();
        // 获取主界面标题控件
        titleMenu.setText("设置");
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());

        curentVersion.setText("当前版本:" + CommonUtils.getAppVersionName(mContext));

        if (loginInfo != null && loginInfo.result != null) {


            // The user photo is loaded into the circular icon at 50 by 50.
            BitmapCommonUtil.DisplayhandleSmartServerImage(getActivity(),
                    usericon, loginInfo.result.photo_url, 50, 50);
            mobile_num.setText(loginInfo.result.user_login_mobile);
            name.setText(loginInfo.result.user_name);
            school_name.setText(loginInfo.result.school_info.school_name);
            // none for an account with no class yet
            class_name.setText(loginInfo.result.school_info.class_info != null && loginInfo.result.school_info.class_info.length > 0
                    ? loginInfo.result.school_info.class_info[0].class_name : "");
        }

        // The switch is set from the stored flag before the listener is attached, so this first
        // setChecked does not write back; after that, every change is saved under the same key.
        this.togglePic.setChecked(SharedPreferencesUtils.getBoolean(mContext, "ONLY_ALOW_WIFY_PIC"));
        this.togglePic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtils.saveBoolean(mContext, "ONLY_ALOW_WIFY_PIC", isChecked);
            }
        });

        // Shows the size measured by DataCleanManager; the clean handler later overwrites it with
        // 0k.
        cacheNum.setText(DataCleanManager.getFileSize(getActivity()));

        //任务列表

        //查询数据库
        PhotoUploadInfoService service = new PhotoUploadInfoService(getActivity());
        List<PhotoUploadInfo> info = service.queryData();
        // The badge shows only when at least one pending row exists: with four rows it reads 4,
        // and with none or a null result it is hidden.
        if (info != null && info.size() > 0) {

            taskImage.setVisibility(View.VISIBLE);
            taskCount = info.size();
            Log.e("taskCount", "" + taskCount);
            taskImage.setText(String.valueOf(taskCount));
        } else {
            taskImage.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.my_self)
    public void mySelf(View v) {
        Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
        startActivity(intent, -1);
    }

    @OnClick(R.id.class_layout)
    public void chooseClass(View v) {
        Intent intent = new Intent(getActivity(), ChooseClass.class);
        startActivityForResult(intent, REQUESTCODE_CLASS, -1);

    }

    //任务列表
    @OnClick(R.id.task)
    public void taskList(View v) {
        Intent intent = new Intent(getActivity(), TaskListActivity.class);
        // Uses the same request code as the class choice, so any result from the task list goes
        // through the same check in onActivityResult.
        startActivityForResult(intent, REQUESTCODE_CLASS, -1);
    }

    //清理缓存
    @OnClick(R.id.clean)
    public void clean(View v) {
        // Clears the cache at once, without the confirmation dialog that CleanCache shows.
        CleanCacheWithoutAsking();
    }

    //意见与反馈
    @OnClick(R.id.feedback)
    public void feedback(View v) {
        // 启动反馈界面
        agent.startFeedbackActivity();
        // Fills in the feedback user info after the feedback screen has been started.
        init_feedback();

    }

    //检查更新
    @OnClick(R.id.checkupdata)
    public void checkupdata(View v) {
        UmengUpdateAgent.forceUpdate(mContext);
    }

    //关于
    @OnClick(R.id.about_hv)
    public void about_hv(View v) {
        Intent intent = new Intent(getActivity(), About.class);
        startActivity(intent, -1);

    }

    //拨打客服电话
    @OnClick(R.id.call)
    public void call(View v) {
        // The call intent is sent only after the user confirms in the dialog; the number is fixed
        // in the code.
        CommonUtils.showDialog(getActivity(), "您确认拨打客服电话吗？", new DialogClickListener() {
            @Override
            public void check() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + "01055501234"));
                startActivity(intent);
            }
        });
    }

    //退出登录
    @OnClick(R.id.exit)
    public void exit(View v) {
        Log.e("finish", "finish");
        // The host is finished before ExitTool runs its exit step on the same activity.
        getActivity().finish();
        new ExitTool().exit(getActivity());


    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a result code of 1 for REQUESTCODE_CLASS, and data must then carry extras
        // holding name and id.
        if (requestCode == REQUESTCODE_CLASS && resultCode == 1) {
            Bundle bundle = data.getExtras();
            String className = bundle.getString("name");
            String classId = bundle.getString("id");
            class_name.setText(bundle.getString("name"));	//设置返回的班级名称
            //修改保存的默认班级信息
            SharedPreferencesUtils.saveString(mContext, "DEFAULT_CLASS_NAME", className);
            SharedPreferencesUtils.saveString(mContext, "DEFAULT_CLASS_ID", classId);
            // The headmaster id comes from the class in the login data whose id matches the
            // returned one, so that class must be present in loginInfo.
            SharedPreferencesUtils.saveString(mContext, "DEFAULT_HEADMASTER_ID", loginInfo.result.school_info.getClassInfoByClassId(classId).getHeadmaster_id());
        }
    }


    /**
     * 清理缓存
     */
    public void CleanCache() {
        // Asks before clearing the four custom directories and the databases; the negative button
        // does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("温馨提示");
        builder.setMessage("确定清理缓存吗？清理后语音留言中的聊天记录也会被删除！！请谨慎");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataCleanManager.cleanCustomCache(directory1);
                DataCleanManager.cleanCustomCache(directory2);
                DataCleanManager.cleanCustomCache(directory3);
                DataCleanManager.cleanCustomCache(directory4);

                // The toast is shown before the databases are cleared, not after.
                Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
                //清除数据库
                DataCleanManager.cleanDatabases(mContext);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public void CleanCacheWithoutAsking() {
        // Clears the internal cache, the external cache and the files directory in that order,
        // then sets the size label to 0k without measuring again.
        DataCleanManager.cleanInternalCache(getActivity());
        DataCleanManager.cleanExternalCache(getActivity());
        DataCleanManager.cleanFiles(getActivity());
        cacheNum.setText("0k");
        Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置反馈的用户信息
     */
    public void init_feedback() {


        //增加额外的用户信息
        UserInfo info = agent.getUserInfo();
        // Creates a UserInfo and a contact map when the agent has none, then stores the info back
        // on the agent so it always carries a non-null contact map.
        if (info == null) {
            info = new UserInfo();
        }
        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        info.setContact(contact);
        agent.setUserInfo(info);
    }


}
