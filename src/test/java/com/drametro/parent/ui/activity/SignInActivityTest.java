/*
 * Checks the attendance screen against the server. The shown days must equal the dates serverDates
 * reads from the same signdetail request, first for the current month and then for the previous
 * month picked on the wheels. turn moves a wheel with touch drags rather than setCurrentItem, so
 * the dialog's own scroll handling runs. Further tests pin a February picked from a 31 March
 * calendar, and leaving before the answer.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.StudentSignDetail;
import com.drametro.parent.gateway.backend.RemoteData;
import com.drametro.parent.ui.dialog.SelectYMDialog;
import com.drametro.parent.ui.wheelview.WheelView;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Attendance (NurseryFragment's module "99"): the month's sign-in and sign-out times, another month picked. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest extends ServerTestSupport {

	/** Turns the wheel by dragging, a few pixels at a time, until it shows the item. */
	private static void turn(WheelView wheel, int item) {
		// Every event shares the down time t, and each move is stamped one millisecond later.
		// After 5000 steps the loop gives up, so a wheel that never reaches the item cannot hang
		// the test.
		long t = SystemClock.uptimeMillis();
		float y = 500;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < 5000 && wheel.getCurrentItem() != item; i++) {
			// Dragging up (y falling) goes to a higher item and down to a lower one. Small 2-pixel
			// steps let the check stop as soon as the wheel shows the item.
			y += wheel.getCurrentItem() < item ? -2 : 2;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** The dates the server has for this month, read from its answer as the screen reads it. */
	private static String serverDates(String month) throws Exception {
		StringBuilder dates = new StringBuilder();
		// Sends the same URL with the month and the current token through RemoteData and parses it
		// into StudentSignDetail. The expected dates therefore come from the server's data, not a
		// fixed list.
		for (StudentSignDetail.SignDetail day : GsonUtils.parser(new RemoteData(RuntimeEnvironment.getApplication()).postData(ConstantValue.BaseURL
				+ "signdetail?month=" + month + "&token=" + ConstantValue.userInfo.result.token).toString(), StudentSignDetail.class).getResult())
			dates.append(day.getDate()).append(' ');
		// Dates are joined by single spaces and trim drops the last one, the same form shownDates
		// builds.
		return dates.toString().trim();
	}

	private static String shownDates(ListView list) {
		StringBuilder dates = new StringBuilder();
		ListAdapter a = list.getAdapter();
		// getView with no convertView binds every position, including rows that are off screen.
		for (int i = 0; i < a.getCount(); i++) dates.append(text(a.getView(i, null, list), R.id.sign_name)).append(' ');
		return dates.toString().trim();
	}

	@Test
	public void theMonthsAttendanceThenAnotherMonth() throws Exception {
		login();
		SignInActivity screen = open(SignInActivity.class, null, null);
		final ListView list = listOf(screen, R.id.signin_list);
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, hence the +1, and %02d pads to the screen's form: month
		// index 4 gives "05".
		String month = String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		assertEquals(month, text(screen, R.id.sign_date));
		assertEquals(serverDates(month), shownDates(list));
		View today = list.getAdapter().getView(0, null, list);
		ListView times = (ListView) today.findViewById(R.id.sign_datalist);
		assertEquals("签到 08:05  刷卡", text(times.getAdapter().getView(0, null, times), R.id.stu_sign_checkin));
		assertEquals("签离 17:10  刷卡", text(times.getAdapter().getView(0, null, times), R.id.stu_sign_checkout));

		screen.findViewById(R.id.sign_date).performClick();
		SelectYMDialog dialog = (SelectYMDialog) ShadowDialog.getLatestDialog();
		WheelView years = (WheelView) dialog.findViewById(R.id.selectYear), months = (WheelView) dialog.findViewById(R.id.selectMonth);
		// The year wheel starts at 1990, so its item is the year minus 1990. The month wheel
		// counts from 0, like Calendar.
		assertEquals(now.get(Calendar.YEAR), 1990 + years.getCurrentItem()); // this year can be picked
		assertEquals(now.get(Calendar.MONTH), months.getCurrentItem());
		// Going back one month from January also goes back a year, so both wheels are turned.
		now.add(Calendar.MONTH, -1);
		turn(years, now.get(Calendar.YEAR) - 1990);
		turn(months, now.get(Calendar.MONTH));
		dialog.findViewById(R.id.sureBtn).performClick();
		final String picked = String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		assertEquals(picked, text(screen, R.id.sign_date));
		final String expected = serverDates(picked);
		// The list must show exactly the picked month's dates, and none of them may contain the
		// current month's yyyy-MM.
		waitUntil(() -> shownDates(list).equals(expected) && !shownDates(list).contains(month));
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void februaryPickedOnThe31stStaysFebruary() throws Exception {
		login();
		SignInActivity screen = open(SignInActivity.class, null, null);
		listOf(screen, R.id.signin_list);
		screen.findViewById(R.id.sign_date).performClick();
		SelectYMDialog dialog = (SelectYMDialog) ShadowDialog.getLatestDialog();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// With the dialog's calendar on day 31, picking February must still give month 02 in the
		// label.
		dialog.getCalendar().set(year, Calendar.MARCH, 31); // as if the screen had opened on 31 March
		WheelView months = (WheelView) dialog.findViewById(R.id.selectMonth);
		// Turning to January first makes the move to February a real change on the wheel.
		turn(months, 0);
		turn(months, 1);
		dialog.findViewById(R.id.sureBtn).performClick();
		assertEquals(year + "-02", text(screen, R.id.sign_date));
	}

	@Test
	public void leavingBeforeTheMonthArrives() throws Exception {
		login();
		leaveBeforeTheAnswer(SignInActivity.class, null, null, "SignInFragment");
	}
}
