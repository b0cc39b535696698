/*
 * Opens the main screen as the parent account and checks its baby tab against the test server. It
 * covers the timeline rows, which rows open a detail, the header's links, the empty view after a
 * refused first load, and load more. Rows are read from the fragment's mResult; the fragment is
 * found by the tab's view id used as its tag. Views come from the static BabyFragment.listView
 * adapter, whose position 0 is a header, so data row i sits at list position i + 1.
 */
package com.drametro.parent.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.drametro.libs.ui.BRLibsBaseActivity;
import com.drametro.parent.ServerTestSupport;
import com.drametro.parent.bean.Result;
import com.drametro.parent.ui.activity.EditMyInfoActivity;
import com.drametro.parent.ui.activity.HomeDetailActivity;
import com.drametro.parent.ui.activity.MainActivity;
import com.drametro.parent.ui.activity.SettingActivity;
import com.drametro.parent.unicom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The baby tab of the main screen: the child's timeline (baobei), load more, the header's links. */
@RunWith(RobolectricTestRunner.class)
public class BabyFragmentTest extends ServerTestSupport {

	private MainActivity main;

	@Before
	public void openTheTab() throws Exception {
		main = openMain("13800000001");
	}

	private void showTab() throws Exception {
		main.findViewById(R.id.baby).performClick();
		// The wait ends only once at least one timeline row has arrived after the tab was shown.
		waitUntil(() -> rows() > 0);
	}

	/** The baby tab's timeline rows (an empty list until the tab has been opened). */
	static List<Result> timeline(MainActivity main) {
		BabyFragment baby = (BabyFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.baby));
		// Before the tab's first click no fragment has that tag, so an empty list stands in
		// instead of failing.
		return baby == null ? new ArrayList<Result>() : baby.mResult;
	}

	private int rows() {
		return timeline(main).size();
	}

	private Result row(int i) {
		return timeline(main).get(i);
	}

	private int rowOf(int module) {
		for (int i = 0; i < rows(); i++) {
			// The first row with that module is returned. A module with no row fails the test at
			// once instead of giving -1.
			if (row(i).getModule_id() == module) return i;
		}
		throw new AssertionError("no row of module " + module);
	}

	private static View view(int i) {
		// Position i + 1 skips the list header. Each call builds a fresh view, passing no view to
		// recycle.
		return BabyFragment.listView.getAdapter().getView(i + 1, null, BabyFragment.listView);
	}

	@Test
	public void theTimelineShowsDaysDiariesAlbumsAndOpensAnItem() throws Exception {
		showTab();
		// Row 0 has module -1, a day row whose datecount sums that day's items, here one homework.
		assertEquals(-1, row(0).getModule_id());
		assertTrue(row(0).getDatecount().contains("老师给您留了1篇作业。"));
		View album = view(rowOf(11));
		assertEquals("上传了2张照片 <<小明的画>>", text(album, R.id.baby_txt_photo_desc));
		assertEquals(2, ((GridView) album.findViewById(R.id.gridview)).getAdapter().getCount());
		View diary = view(rowOf(9));
		assertEquals(View.VISIBLE, diary.findViewById(R.id.baby_dialy_image).getVisibility());

		// List position 1 is that day row, and tapping it opens nothing.
		BabyFragment.listView.performItemClick(null, 1, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		int homework = rowOf(6);
		// The homework row opens HomeDetailActivity with comeFrom 2 and the row itself as the
		// result extra.
		BabyFragment.listView.performItemClick(null, homework + 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("comeFrom"));
		assertEquals(row(homework).getMessage_id(), ((Result) detail.getSerializableExtra("result")).getMessage_id());

		main.findViewById(R.id.baby_user_headPhoto).performClick();
		assertEquals(EditMyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.baby_user_msg_linear).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		// Settings is opened with GO_BACK -1, the value the task list screen is started with in
		// its own test.
		assertEquals(-1, settings.getIntExtra(BRLibsBaseActivity.GO_BACK, 0));
	}

	@Test
	public void aFirstLoadTheServerRefusesShowsTheEmptyView() throws Exception {
		// Every baobei answer is refused, so no rows ever arrive. The wait is therefore on no_data
		// becoming visible, and the null check covers the time before that view exists.
		server.answer("api/baobei", "{\"status\":\"false\",\"error_num\":\"-5\",\"error_msg\":\"暂时无法获取\"}");
		main.findViewById(R.id.baby).performClick();
		waitUntil(() -> main.findViewById(R.id.no_data) != null && main.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void loadMoreAddsTheOlderItemsAfterThoseShown() throws Exception {
		// Twenty extra homework posts fill the first page newest first. So row 1, right after the
		// day row, is the last one sent, 作业19.
		for (int i = 0; i < 20; i++) {
			server.teacherPost("6", "家庭作业", "作业" + i);
		}
		showTab();
		assertEquals("作业19", row(1).getSend_content());
		int first = rows();
		((View) BabyFragment.listView.findViewById(R.id.libs_listview_footer_content).getParent()).performClick();
		waitUntil(() -> rows() > first);
		// After the older page is appended the last row is an album (module 11). Homework rows
		// total 21: the 20 added plus the seeded one.
		assertEquals(11, row(rows() - 1).getModule_id());
		int homework = 0;
		for (int i = 0; i < rows(); i++) {
			if (row(i).getModule_id() == 6) homework++;
		}
		assertEquals(21, homework);
	}
}
