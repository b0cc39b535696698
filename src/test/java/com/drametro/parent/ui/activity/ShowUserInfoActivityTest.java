/*
 * Opens the profile screen for user id 3 as a logged-in parent and checks each field against the
 * values the server returns. It waits first for the title, which is set once the answer has
 * arrived.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.unicom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowUserInfoActivityTest extends ServerTestSupport {

	@Test
	public void showsTheSendersProfileFromSelfinfo() throws Exception {
		login();
		final ShowUserInfoActivity activity = open(ShowUserInfoActivity.class, "user_id", "3");
		waitUntil(() -> "陈老师".equals(text(activity, R.id.title)));
		assertEquals("陈老师", text(activity, R.id.userName));
		assertEquals("女", text(activity, R.id.sex));
		assertEquals("1990-03-08", text(activity, R.id.birthday));
		assertEquals("北京", text(activity, R.id.birthPlace));
		assertEquals("13900000001", text(activity, R.id.phoneNum));
	}
}
