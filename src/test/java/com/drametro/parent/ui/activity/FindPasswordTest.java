/*
 * Drives the password-reset screen against the server from start to finish. Asking for a code
 * starts a countdown on the button. Then the server's code and a new password typed twice change
 * the password on the server and close the screen.
 */
package com.drametro.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends ServerTestSupport {

	@Test
	public void codeCountsDownThenTheNewPasswordIsSet() throws Exception {
		final FindPassword activity = Robolectric.buildActivity(FindPassword.class).setup().get();
		final Button getCode = (Button) activity.findViewById(R.id.forget_but_getYanzhengma);
		((EditText) activity.findViewById(R.id.forget_phone_num)).setText("13800000001");
		getCode.performClick();
		// The button text reaching 59 shows that the code request went through and the countdown's
		// first tick ran, so the code is only read from the server after it has been issued.
		waitUntil(() -> "59".equals(getCode.getText().toString()));

		((EditText) activity.findViewById(R.id.forget_yanzhengma)).setText(server.smsCode("13800000001"));
		((EditText) activity.findViewById(R.id.forget_newpassword)).setText("654321");
		((EditText) activity.findViewById(R.id.forget_surepassword)).setText("654321");
		activity.findViewById(R.id.forget_top_ensure).performClick();
		waitUntil(activity::isFinishing);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// The server holds passwords as their MD5, so the new password is looked for in that form
		// in the server state.
		assertTrue(server.state().contains(CommonUtils.addMD5("654321")));
	}
}
