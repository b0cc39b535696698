/*
 * Tracks one touch gesture in onTouchEvent. Moves at the top grow the header's height, moves at
 * the bottom grow the footer's bottom padding, and any other action releases them. The header and
 * footer each have a state (normal, ready or loading) that drives their arrow, progress and hint.
 * Reaching loading calls the listener, and only stopRefresh or stopLoadMore return the state to
 * normal.
 */
package com.drametro.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A ListView with a pull-to-refresh header (list position 0) and a load-more footer. Pulling the
 * header past its height and letting go calls onRefresh; clicking the footer, or pulling up at
 * the end of the list and letting go, calls onLoadMore. stopRefresh and stopLoadMore end them.
 */
public class MMListView extends ListView {

	public interface ICWListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** The list follows the finger at this fraction of its move. */
	private static final float OFFSET_RATIO = 1.8f;
	/** How far, in pixels, the end of the list must be pulled up to load more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private ICWListViewListener listener;
	/**
	 * Raw Y of the previous event. -1 means no gesture is in progress, so the next move starts
	 * from its own position with a delta of 0.
	 */
	private float lastY = -1;

	private View headerContainer;
	/**
	 * The header content's fixed layout height. Pulling the container taller than this makes the
	 * header ready, and a refresh holds it at this height.
	 */
	private int headerContentHeight;
	private ImageView headerArrow;
	private View headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	private int headerState = STATE_NORMAL;
	/**
	 * When the last refresh ended, in milliseconds; 0 means none yet and shows the no-time text.
	 */
	private long lastRefreshTime;

	private View footerContent;
	private View footerProgress;
	private TextView footerHint;
	private int footerState = STATE_NORMAL;
	/**
	 * How far the footer is pulled up, in pixels, applied as its bottom padding; it goes back to 0
	 * on release.
	 */
	private int footerPull;
	private boolean pullLoadEnable;

	public MMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup header = (ViewGroup) inflater.inflate(R.layout.libs_listview_header, this, false);
		// The header's first child is what grows and shrinks; the inflated root stays in the list
		// as position 0.
		headerContainer = header.getChildAt(0);
		View headerContent = header.findViewById(R.id.libs_listview_header_content);
		headerContentHeight = headerContent.getLayoutParams().height;
		headerArrow = (ImageView) header.findViewById(R.id.libs_listview_header_arrow);
		headerProgress = header.findViewById(R.id.libs_listview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.libs_listview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.libs_listview_header_time);
		// Added as not selectable, so the header row is never clicked as an item.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.libs_listview_footer, this, false);
		footerContent = footer.findViewById(R.id.libs_listview_footer_content);
		footerProgress = footer.findViewById(R.id.libs_listview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.libs_listview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable) {
					startLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		// The footer starts hidden until a caller enables loading more.
		setPullLoadEnable(false);
	}

	public void setListViewListener(ICWListViewListener listener) {
		this.listener = listener;
	}

	/** Shows the load-more footer, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Only the content is hidden; the footer row stays in the list, and its click is ignored
		// while pullLoadEnable is false.
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		setFooterState(STATE_NORMAL);
	}

	public void stopRefresh() {
		// Only a running refresh can be stopped. The time is stamped before the state change so
		// the new time appears in the hint.
		if (headerState == STATE_LOADING) {
			lastRefreshTime = System.currentTimeMillis();
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (footerState == STATE_LOADING) {
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move may arrive before any down has been seen here; starting from it gives a delta
			// of 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			// A positive delta means the finger moved down.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int headerHeight = headerContainer.getLayoutParams().height;
			// The header responds while the first row is visible and it is already open or the
			// finger moves down, so an open header also shrinks on an upward move.
			if (getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
				// A 90 px finger move adds 90 / 1.8 = 50 px, and Math.max keeps the height from
				// going below 0.
				setHeaderHeight(Math.max(0, (int) (headerHeight + deltaY / OFFSET_RATIO)));
				if (headerState != STATE_LOADING) {
					// While loading, the state is left as it is, so a drag cannot undo the
					// refresh.
					setHeaderState(headerContainer.getLayoutParams().height > headerContentHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list scrolled to the header while it changes height.
				setSelection(0);
			} else if (pullLoadEnable && footerState != STATE_LOADING
					&& getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || deltaY < 0)) {
				// Pulling up gives a negative delta, so subtracting grows footerPull: a -90 px
				// move adds 50 px. Above 50 px the footer becomes ready.
				footerPull = Math.max(0, (int) (footerPull - deltaY / OFFSET_RATIO));
				footerContent.setPadding(0, 0, 0, footerPull);
				setFooterState(footerPull > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
			}
			break;
		// Every other action, including up, cancel and pointer changes, counts as letting go.
		default:
			lastY = -1;
			// A ready header starts refreshing and stays open, a normal one snaps shut, and a
			// loading one keeps its height.
			if (headerState == STATE_READY) {
				startRefresh();
			} else if (headerState != STATE_LOADING) {
				setHeaderHeight(0);
			}
			if (footerState == STATE_READY) {
				startLoadMore();
			}
			// The footer padding always resets on release, whether or not loading started.
			footerPull = 0;
			footerContent.setPadding(0, 0, 0, 0);
			break;
		}
		// The list still receives every event, so it scrolls as usual alongside the pull.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		setHeaderState(STATE_LOADING);
		setHeaderHeight(headerContentHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Stops a footer click during a running load from calling onLoadMore a second time.
		if (footerState == STATE_LOADING) {
			return;
		}
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = height;
		// Setting the params back is what makes the header lay out again at its new height.
		headerContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Skipping an unchanged state avoids resetting the hint and time on every move.
		if (state == headerState) {
			return;
		}
		headerState = state;
		headerArrow.setVisibility(state == STATE_LOADING ? GONE : VISIBLE);
		headerProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerHint.setText(state == STATE_READY ? R.string.libs_listview_header_hint_ready
				: state == STATE_LOADING ? R.string.libs_listview_header_hint_loading
						: R.string.libs_listview_header_hint_normal);
		// The time text is rebuilt on every state change, so it is always relative to now.
		headerTime.setText(lastRefreshTime == 0 ? getContext().getString(R.string.libs_listview_header_last_time_none)
				: getContext().getString(R.string.libs_listview_header_last_time, since(lastRefreshTime)));
	}

	private void setFooterState(int state) {
		// Unlike the header, the footer always reapplies its views, so setPullLoadEnable resets
		// them even when the state is already normal.
		footerState = state;
		footerProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		footerHint.setVisibility(state == STATE_LOADING ? GONE : VISIBLE);
		footerHint.setText(state == STATE_READY ? R.string.libs_listview_footer_hint_ready
				: R.string.libs_listview_footer_hint_normal);
	}

	/** "just now", "n minutes ago", or today / yesterday / the day before with the time, else the date. */
	private String since(long time) {
		// Whole minutes, rounded down: 59 s gives 0 and shows just now, while 61 minutes gives 61
		// and falls through to the day checks.
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return getContext().getString(R.string.libs_just);
		}
		if (minutes < 60) {
			return getContext().getString(R.string.libs_before_minute, minutes);
		}
		// day starts at today's midnight and moves back one day per loop, so index 0, 1 and 2 mean
		// today, yesterday and the day before. For example, 23:00 two days ago is before
		// yesterday's midnight but after the one before, so it gives index 2.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String clock = new SimpleDateFormat("HH:mm").format(new Date(time));
		int[] days = { R.string.libs_today, R.string.libs_yestoday, R.string.libs_before_yestoday };
		for (int i = 0; i < days.length; i++, day.add(Calendar.DAY_OF_MONTH, -1)) {
			if (time >= day.getTimeInMillis()) {
				return getContext().getString(days[i], clock);
			}
		}
		// Anything older than the day before yesterday falls back to the full date.
		return CommonUtils.convertData(time);
	}
}
