package com.lorrazo.common.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.jxt_zyvt.R;

import java.util.Date;

/**
 * The pull-down header (layout xlistview_header) of XListView and XExpandableListView: it follows a
 * pull at the list's top and, let go past its refresh height, shows that a reload runs.
 */
public final class PullHeader {
	/** How much of a pull the header follows. */
	private static final float PULL_RATIO = 1.8f;

	/** The view to add as the list's header. */
	public final View box;
	private final View header;
	private final TextView hint, time;
	private final View arrow, progress;
	/** The header height that, let go, starts a reload. */
	private final int refreshHeight;
	/**
	 * -1 means no down was seen, so the next move counts as no travel.
	 */
	private float lastY = -1;
	public boolean refreshing;

	public PullHeader(Context context) {
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.setGravity(Gravity.BOTTOM);
		header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, headerBox, false);
		// The header starts at height 0, so it stays hidden until pulled.
		headerBox.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		box = headerBox;
		hint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) header.findViewById(R.id.xlistview_header_time);
		arrow = header.findViewById(R.id.xlistview_header_arrow);
		progress = header.findViewById(R.id.xlistview_header_progressbar);
		// 60 dp, cut to whole pixels: at density 2 that is 120 px.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Follows a touch of the list. Returns true when the touch lets go past the refresh height and
	 * canStart allows it: the reload has then started.
	 */
	public boolean onTouch(MotionEvent ev, boolean atTop, boolean canStart) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			return false;
		case MotionEvent.ACTION_MOVE:
			// the down may have gone to a row
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// While the header is hidden only a downward move opens it, so an ordinary upward
			// scroll is left alone. Once it shows, upward moves shrink it again.
			if (!refreshing && atTop && (height() > 0 || dy > 0)) {
				// The header grows by a third less than the finger moves: a 90 px pull adds 50 px.
				setHeight(height() + (int) (dy / PULL_RATIO));
				hint.setText(height() >= refreshHeight
						? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			}
			return false;
		// Up, cancel and any other action end the gesture.
		default:
			lastY = -1;
			if (!refreshing && height() >= refreshHeight && canStart) {
				refreshing = true;
				// The header snaps to the refresh height and keeps it until stop().
				setHeight(refreshHeight);
				hint.setText(R.string.pull_to_refresh_refreshing_label);
				arrow.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				return true;
			}
			// A header that is already refreshing keeps its height when the finger lifts.
			if (!refreshing)
				setHeight(0);
			return false;
		}
	}

	/** Ends the reload. */
	public void stop() {
		refreshing = false;
		setHeight(0);
		hint.setText(R.string.pull_to_refresh_pull_label);
		arrow.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
	}

	/** The time of the last reload, shown in the header. */
	public void setTime(Date date) {
		time.setText(DataUtils.DateFormats.formatTime(date));
	}

	private int height() {
		return header.getLayoutParams().height;
	}

	private void setHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		// A long upward move leaves the height at 0, never negative.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}
}
