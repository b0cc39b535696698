/*
 * Opens the camera playback screen with the extras of one camera and gives its view a surface by
 * driving the fake surface holder's callbacks. It then checks that connecting paints the view's
 * bitmap green and marks channel 0 connected. Disconnecting must undo both, and the back row must
 * finish the screen. The channel map is static, so channel 0 is the one the connect and disconnect
 * buttons act on.
 */
package com.draneto.cloudsee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.unicom.R;
import com.draneto.util.JVMatrixView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/** The live view of a kindergarten camera, against the camera stand-in (stubs/shadows). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JVPlayActivityTest extends ServerTestSupport {

	/**
	 * Reads the pixel at the middle of the view's bitmap, which is enough to tell whether a frame
	 * was drawn.
	 */
	private static int centre(JVMatrixView view) {
		return view.myBitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	@Test
	public void connectShowsTheCameraPictureThenDisconnectAndBack() throws Exception {
		// the extras MediaPlayerDemo_Video puts for the seeded camera
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JVPlayActivity.class);
		intent.putExtra("Comment", "大一班教室");
		intent.putExtra("Id", 81);
		intent.putExtra("deviceId", "S2243501");
		intent.putExtra("login_name", "admin");
		intent.putExtra("login_password", "cam123");
		intent.putExtra("cameraNum", 1);
		// The channel extra is put explicitly as a null string, the way it is sent for a camera
		// without a channel number.
		intent.putExtra("channelNum", (String) null);
		intent.putExtra("sourceId", 81);
		intent.putExtra("GO_BACK", -1);
		JVPlayActivity play = Robolectric.buildActivity(JVPlayActivity.class, intent).setup().get();
		assertEquals("大一班教室", text(play, R.id.title));
		// the window makes the view's surface
		final JVMatrixView view = play.matrixView;
		FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// No window creates a real surface here, so the test calls surfaceCreated and then reports
		// a size equal to the view's before anything can draw.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.RGB_565, view.getWidth(), view.getHeight());

		play.findViewById(R.id.connect).performClick();
		// Both the connected state and a green centre are polled, because the picture arrives some
		// time after the connect.
		waitUntil(() -> JVPlayActivity.channelMap.get(0).isConnected() && centre(view) == Color.GREEN);

		play.findViewById(R.id.disconnect).performClick();
		assertFalse(JVPlayActivity.channelMap.get(0).isConnected());
		assertNotEquals(Color.GREEN, centre(view));

		play.findViewById(R.id.goBackLinear).performClick();
		assertTrue(play.isFinishing());
		// The surface is destroyed after finishing, as the window would do, so that the view's
		// callbacks release it.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceDestroyed(holder);
	}
}
