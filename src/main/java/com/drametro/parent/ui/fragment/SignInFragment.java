/*
 * Shows a student's sign-in records for one month in a list and lets the user pick another month.
 * init fills the list for the current month. A tap on the date label opens a SelectYMDialog at the
 * bottom of the screen, and its callback, mObtainC, relabels the date and reloads. loadDatas
 * builds a signdetail GET request from the user_id in ConstantValue.userInfo and a yyyy-MM month
 * and sends it from a new thread; on a true status it binds a CustomCheckBoxAdapter with that
 * month string. doPickTime is a second, DatePickerDialog-based way to choose a month, and it
 * refuses months after the current one.
 */
package com.drametro.parent.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.parent.adapter.CustomCheckBoxAdapter;
import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.ClassListSignResult;
import com.drametro.parent.bean.StudentSignDetail;
import com.drametro.parent.ui.base.TPBaseFragment;
import com.drametro.parent.ui.dialog.SelectYMDialog;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 学生签到详情界面
 *
 */
public class SignInFragment extends TPBaseFragment {

    int textsize = 30;
    private ListView signin_list_info;
    private Button btn;
    private Dialog dialog;
    /**
     * Month format shared by the date label, the request's month parameter and init's parsing: a
     * four-digit year, a hyphen and a two-digit month, so July ends in -07.
     */
    private SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM");

    private static int START_YEAR = 1990, END_YEAR = 2100;
    private TextView tv_date;
    DatePickerDialog mDialog;
    /**
     * Month last confirmed in SelectYMDialog. findViews starts it at the current time, and each
     * opening of the dialog is seeded with it, so the picker reopens on the last chosen month.
     */
    private Calendar calendar;
    private int myear;
    private int mmonth;
    private SelectYMDialog selDialog;
    private ClassListSignResult result;
    /**
     * Turns a zero-based Calendar month into a two-digit, one-based string: 0 gives "01", 8 gives
     * "09", 9 gives "10" and 11 gives "12". The padding test is mon < 9 because 9 is the first
     * index whose one-based value has two digits.
     */
    private String formatMonth(int mon) {
        String month = "";
        if (mon < 9) {
            month = "0" + (mon + 1);
        } else {
            month += (mon + 1);
        }
        return month;
    }

    @Override
    public int setView() {
        return R.layout.signin_fragment;
    }

    @Override
    public void preCreate() {
        super.preCreate();
    }

    @Override
    public void findViews() {
        super.findViews();
        calendar = Calendar.getInstance();
        signin_list_info = (ListView) rootView.findViewById(R.id.signin_list);
        tv_date = (TextView) findViewById(R.id.sign_date);
        // The label shows the current month before any request; init then loads that same month.
        tv_date.setText(formats.format(new Date()));
        tv_date.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        // Splitting the yyyy-MM text on the hyphen gives the year and month parts.
        // Integer.parseInt drops the leading zero, so "07" becomes 7.
        String[] date = formats.format(new Date()).split("\\-");
        myear = Integer.parseInt(date[0]);
        mmonth = Integer.parseInt(date[1]);
        // first is true, so loadDatas ignores the passed string and formats the current time again
        // itself.
        loadDatas(true, formats.format(new Date()));
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * Called by SelectYMDialog with the Calendar the user chose; it relabels the date and reloads
     * the list for that month.
     */
    SelectYMDialog.obtainCalendar mObtainC = new SelectYMDialog.obtainCalendar() {
        @Override
        public void getCalendar(Calendar calendar) {
            // Keeping the returned Calendar makes the next onClick open the dialog on this month.
            SignInFragment.this.calendar = calendar;
            // The label is built by hand with formatMonth while the request uses formats, but both
            // give yyyy-MM for the same Calendar.
            tv_date.setText(calendar.get(Calendar.YEAR) + "-"
                            + formatMonth(calendar.get(Calendar.MONTH))
            );
            System.out.println("要查询的时间：：：：" + formats.format(calendar.getTime()));
            loadDatas(false, formats.format(calendar.getTime()));
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sign_date:
                // A new dialog is built on every tap and seeded with the last chosen month.
                selDialog = new SelectYMDialog(getActivity(), calendar);
                // Android accepts window features only before a dialog's content exists, so this
                // call has to come before show.
                selDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                selDialog.setCanceledOnTouchOutside(false);
                selDialog.show();
                Window dialogWindow = selDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The width comes from the "screenW" entry in LSBApplication.map; with bottom
                // gravity, the dialog sits as a full-width panel at the bottom of the screen.
                lp.width = LSBApplication.map.get("screenW"); // 宽度
                dialogWindow.setAttributes(lp);
                dialogWindow.setGravity(Gravity.BOTTOM);
                selDialog.setmObtainCalendar(mObtainC);
                break;
        }
    }

    /**
     * Holds the last month picked through doPickTime, in year-M form without zero padding.
     * loadDatas's parameter of the same name hides this field inside that method.
     */
    String date = null;
    /**
     * When first is true, the current month is sent and date is not put in the request; otherwise
     * date is sent as given. The date argument is also handed to CustomCheckBoxAdapter, and from
     * init it is the current month as well.
     */
    private void loadDatas(final boolean first, final String date) {
        final HttpUtils httpUtils = HttpCommonUtils.getInstance();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("student_id", ConstantValue.userInfo.result.user_id);
                //格式yyyy-MM
                if (first)
                    params.put("month", formats.format(new Date()));
                else
                    params.put("month", date);
                // CommonUtils.getUrl joins the params and the header from MyHeader onto the
                // "signdetail?" endpoint prefix.
                String url = CommonUtils.getUrl("signdetail?", params, MyHeader.getHeader(getActivity()));
                LogUtil.info(SignInFragment.class, url);
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error,
                                           String msg) {
                        // The failure prompt needs an activity as its context, so it is skipped
                        // once the fragment has been detached.
                        if (getActivity() != null) PromptManager.showContentFailed(getActivity());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        PromptManager.closeProgressDialog();
                        LogUtil.info(SignInFragment.class, responseInfo.result);
                        // Nothing is shown once the screen has been left (the fragment has no activity).
                        if (responseInfo.result != null && getActivity() != null) {
                            StudentSignDetail result = GsonUtils.parser(
                                    responseInfo.result, StudentSignDetail.class);
                            // Boolean.parseBoolean is true only for "true" in any letter case; any
                            // other status, null included, leads to a toast with error_msg.
                            if (Boolean.parseBoolean(result.status)) {
                                CustomCheckBoxAdapter adapter = new CustomCheckBoxAdapter(getActivity().getApplicationContext(),result.getResult(),date);
                                signin_list_info.setAdapter(adapter);
                            } else {
                                PromptManager.showToast(getActivity(), result.error_msg);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Lets the user pick a month with a DatePickerDialog that starts on today. A month later than
     * the current one is refused with a toast. An accepted month is written to the date field and
     * the given TextView, then loaded.
     */
    private void doPickTime(final Context context, final TextView DateView) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date split into year, month and day strings; they are used both as the picker's
        // start and as the upper limit.
        final String[] mdates = format.format(new Date()).split("\\-");
        mDialog = new DatePickerDialog(context,
        new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // The month here is one-based and unpadded, so monthOfYear 2 gives the year
                // followed by -3.
                date = year + "-" + (monthOfYear + 1);
                // When laterMonth is true, the picked month is later than the current month and is
                // refused. The current month itself is accepted.
                boolean laterMonth = false;
                if (year > Integer.parseInt(mdates[0])) {
                    laterMonth = true;
                }
                // In the current year, with the current month 5, picking monthOfYear 5 (month 6)
                // is refused while monthOfYear 4 (month 5) is accepted. Earlier years always pass.
                if (year  == Integer.parseInt(mdates[0])) {
                    if( monthOfYear + 1 > Integer.parseInt(mdates[1]) ) {
                        laterMonth = true;
                    }
                }
                if (laterMonth) {
                    Toast.makeText(context, "日期选择不正确，请重新选择", Toast.LENGTH_SHORT).show();
                } else {
                    // Only an accepted month updates the label and triggers a reload.
                    DateView.setText(date);
                    loadDatas(false, date);
                }
            }
        }, Integer.parseInt(mdates[0]), Integer.parseInt(mdates[1]) - 1, Integer.parseInt(mdates[2]));
        // show comes first so that the window's decor view already holds the picker when it is
        // searched.
        mDialog.show();

        DatePicker dp=findDatePicker((ViewGroup)mDialog.getWindow().getDecorView());
        // When a DatePicker is found, the third child of its first nested layout is hidden; this
        // fixed path depends on how the picker's views are laid out.
        if (dp!=null) {
            ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }
    }
    /**
     * Searches the view tree depth-first and returns the first DatePicker met in child order. It
     * returns null when group is null or holds none.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group!=null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker)child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result=findDatePicker((ViewGroup)child);
                    if (result!=null)
                        return result;
                }
            }
        }

        return null;
    }
}
