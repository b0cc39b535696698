package com.drametro.libs.widget;

import static com.drametro.parent.ServerTestSupport.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drametro.parent.unicom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMListViewTest {

	private MMListView list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new MMListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setPullLoadEnable(true);
		list.setListViewListener(new MMListView.ICWListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	@Test
	public void pullingTheHeaderFarEnoughRefreshesUntilStopRefresh() {
		drag(list, 0, 30);
		assertEquals(0, refreshes);

		drag(list, 0, 400);
		assertEquals(1, refreshes);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getChildAt(0).getHeight() > 0);
		assertEquals("正在加载...", text(R.id.libs_listview_header_hint_textview));

		list.stopRefresh();
		assertEquals("下拉刷新", text(R.id.libs_listview_header_hint_textview));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getChildAt(0).getHeight());
	}

	@Test
	public void theFooterLoadsMoreOnceAtATimeAndOnlyWhenEnabled() {
		View footer = (View) list.findViewById(R.id.libs_listview_footer_content).getParent();
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads);

		list.stopLoadMore();
		drag(list, 300, 0);
		assertEquals(2, loads);

		list.stopLoadMore();
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals(2, loads);
	}
}
