package com.lorrazo.jiaxiaotong.exlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.jxt_zyvt.R;

import java.util.Date;

/**
 * An expandable list that reloads when it is pulled down past its header (layout
 * xlistview_header), as common.ui.XListView does, once enableRefresh() has been called. The header
 * is the list's first item.
 */
public class XExpandableListView extends ExpandableListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** How much of a pull the header follows. */
	private static final float PULL_RATIO = 1.8f;

	private OnRefreshListener refreshListener;
	private final View header;
	private final TextView headerHint, headerTime;
	private final View headerArrow, headerProgress;
	/** The header height that, let go, starts a reload. */
	private final int refreshHeight;
	private float lastY = -1;
	private boolean refreshEnabled, refreshing;

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.setGravity(Gravity.BOTTOM);
		header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, headerBox, false);
		headerBox.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(headerBox, null, false);
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void enableRefresh() {
		refreshEnabled = true;
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Ends the reload. */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		headerHint.setText(R.string.pull_to_refresh_pull_label);
		headerArrow.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}

	/** The time of the last reload, shown in the header. */
	public void setRefreshTime(long time) {
		headerTime.setText(DataUtils.DateFormats.formatTime(new Date(time)));
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!refreshEnabled)
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight(headerHeight() + (int) (dy / PULL_RATIO));
				headerHint.setText(headerHeight() >= refreshHeight
						? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && headerHeight() >= refreshHeight && refreshListener != null) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				headerHint.setText(R.string.pull_to_refresh_refreshing_label);
				headerArrow.setVisibility(View.GONE);
				headerProgress.setVisibility(View.VISIBLE);
				refreshListener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
		}
		return super.onTouchEvent(ev);
	}
}
