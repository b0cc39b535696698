package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.unicom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowUserInfoActivityTest extends ServerTestSupport {

	@Test
	public void showsTheSendersProfileFromSelfinfo() throws Exception {
		login();
		Intent intent = new Intent().putExtra("user_id", "3").putExtra("GO_BACK", -1);
		final ShowUserInfoActivity activity = Robolectric.buildActivity(ShowUserInfoActivity.class, intent).setup().get();
		waitUntil(() -> "陈老师".equals(((TextView) activity.findViewById(R.id.title)).getText().toString()));
		assertEquals("陈老师", ((TextView) activity.findViewById(R.id.userName)).getText().toString());
		assertEquals("女", ((TextView) activity.findViewById(R.id.sex)).getText().toString());
		assertEquals("1990-03-08", ((TextView) activity.findViewById(R.id.birthday)).getText().toString());
		assertEquals("北京", ((TextView) activity.findViewById(R.id.birthPlace)).getText().toString());
		assertEquals("13900000001", ((TextView) activity.findViewById(R.id.phoneNum)).getText().toString());
	}
}
