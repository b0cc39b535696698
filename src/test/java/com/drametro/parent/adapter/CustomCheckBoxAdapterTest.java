/*
 * Checks how CustomCheckBoxAdapter pairs a day's sign records into rows. rows() builds
 * StudentSignDetail JSON from short "type time" strings and parses it with GsonUtils. It then
 * binds the adapter's first row into a ListView parent and reads the check-in and check-out texts
 * of each inner row. The expected texts show type 1 as 签到 and type 2 as 签离.
 */
package com.drametro.parent.adapter;

import static com.drametro.parent.ServerTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import com.drametro.parent.bean.StudentSignDetail;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomCheckBoxAdapterTest {

	/** The unpaired records, a lone sign-out and a day's last sign-in among them, which the screen's seeded days (one pair each) don't hold. */
	@Test
	public void unpairedRecordsGetARowOfTheirOwn() {
		// A sign-out with no sign-in before it shows "--" as check-in, and a sign-in with no
		// sign-out after it shows "--" as check-out; so 07:50 out, 13:00 in, 14:00 in and 17:00
		// out give three rows.
		assertEquals("签到 -- / 签离 07:50  刷卡\n签到 13:00  刷卡 / 签离 --\n签到 14:00  刷卡 / 签离 17:00  刷卡\n",
				rows("2 07:50", "1 13:00", "1 14:00", "2 17:00"));
		assertEquals("签到 -- / 签离 17:00  刷卡\n", rows("2 17:00"));
		assertEquals("签到 08:00  刷卡 / 签离 17:00  刷卡\n签到 18:00  刷卡 / 签离 --\n", rows("1 08:00", "2 17:00", "1 18:00"));
	}

	/** The rows the screen shows for a day of these records ("type time"). */
	private static String rows(String... signs) {
		StringBuilder records = new StringBuilder();
		for (String r : signs) {
			// append(r, 0, 1) takes the type digit and substring(2) the time after the space; for
			// example "2 07:50" gives sign_type "2" and time "07:50".
			records.append(records.length() > 0 ? "," : "").append("{\"sign_type\":\"").append(r, 0, 1)
					.append("\",\"time\":\"").append(r.substring(2)).append("\",\"verifymode\":\"刷卡\"}");
		}
		StudentSignDetail detail = GsonUtils.parser("{\"status\":\"true\",\"result\":[{\"date\":\"2024-03-05\",\"attend_list\":["
				+ records + "]}]}", StudentSignDetail.class);
		Context context = RuntimeEnvironment.getApplication();
		// getView(0, ...) is the row of the only day, and its nested sign_datalist ListView holds
		// one row per pair.
		ListView day = (ListView) new CustomCheckBoxAdapter(context, detail.getResult(), "2024-03")
				.getView(0, null, new ListView(context)).findViewById(R.id.sign_datalist);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < day.getAdapter().getCount(); i++) {
			rows.append(text(day.getAdapter().getView(i, null, day), R.id.stu_sign_checkin)).append(" / ")
					.append(text(day.getAdapter().getView(i, null, day), R.id.stu_sign_checkout)).append('\n');
		}
		return rows.toString();
	}
}
