package com.drametro.parent.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.ui.wheelview.NumericWheelAdapter;
import com.drametro.parent.ui.wheelview.OnWheelScrollListener;
import com.drametro.parent.ui.wheelview.WheelView;
import com.drametro.parent.unicom.R;

import java.util.Calendar;

/**
 * 只能填写年、月份数据 
 * @类名: SelectYMDialog
 */
public class SelectYMDialog extends Dialog implements android.view.View.OnClickListener{
	private WheelView selYearView;
	private WheelView selMonthView;
	private Calendar calendar;
	private int selYear;
	private int selMonth;
	private obtainCalendar mObtainCalendar;
	private Button sureBtn,cancleBtn;
	public void setmObtainCalendar(obtainCalendar mObtainCalendar) {
		this.mObtainCalendar = mObtainCalendar;
	}
    /**
     * The given Calendar is kept by reference, not copied, and the wheels write the picked year
     * and month straight into it, on day 1.
     */
    public SelectYMDialog(Context context,Calendar mcalendar) {
		super(context);
		this.calendar=mcalendar;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectymdialog);
		//初始化组件
		initWidgets();
	}
	private void initWidgets(){
		sureBtn=(Button) findViewById(R.id.sureBtn);
		cancleBtn=(Button) findViewById(R.id.cancleBtn);
		sureBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		selYear = calendar.get(Calendar.YEAR);
		selMonth = calendar.get(Calendar.MONTH);
		selYearView = (WheelView) findViewById(R.id.selectYear);
		// The year wheel covers 1990 to this year, so index = year - 1990. For example, 2014 sits at
		// index 24.
		selYearView.setAdapter(new NumericWheelAdapter(1990, Calendar.getInstance().get(Calendar.YEAR)));
		selYearView.setLabel("年");
		// A "density" entry must exist in LSBApplication.map before this dialog is shown.
		selYearView.setDensity(LSBApplication.map.get("density").intValue());
		selYearView.setCurrentItem(selYear - 1990);
		
		selMonthView = (WheelView) findViewById(R.id.selectMonth);
		selMonthView.setAdapter(new NumericWheelAdapter(1, 12));
		selMonthView.setLabel("月");
		// Calendar.MONTH is zero-based and the wheel shows 1 to 12, so the index is used as it is:
		// MONTH 0 shows 1.
		selMonthView.setCurrentItem(selMonth);
		selMonthView.setDensity(LSBApplication.map.get("density").intValue());
		//设置滚动监听器
		selYearView.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// From here on selYear holds the wheel index, not the year. The 1990 offset is
				// added back when writing the Calendar.
				selYear = wheel.getCurrentItem();
				// Day 1 exists in every month, so a 29 February does not roll into March.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.YEAR, selYear+1990);
			}
		});
		//设置滚动监听器
		selMonthView.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				selMonth = wheel.getCurrentItem();
				// Day 1 exists in every month, so a 31st does not roll into the next month.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.MONTH, selMonth);
			}
		});
	}
	public Calendar getCalendar() {
		return calendar;
	}
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
	/**
	 * 回调，获取calendar.
	 * @类名: obtainCalendar
	 */
	public interface obtainCalendar{
		public void getCalendar(Calendar calendar);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureBtn:
			// setmObtainCalendar must have been called before confirming. The callback gets the
			// same Calendar that was passed in, already changed by the wheels.
			mObtainCalendar.getCalendar(calendar);
			dismiss();
			break;
		// Cancelling does not undo what the wheels already wrote into the Calendar.
		case R.id.cancleBtn:
			dismiss();
		default:
			break;
		}
		
	}
}
