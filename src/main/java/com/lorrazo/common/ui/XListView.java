package com.lorrazo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.jxt_zyvt.R;

import java.util.Date;

/**
 * A list that reloads when it is pulled down past its header (layout xlistview_header) and asks
 * for more rows when the user scrolls it to its end (footer xlistview_footer), while that is
 * enabled. The header is the list's first item, so item positions count it.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	public interface RefreshListener {
		void onRefresh();
		void onLoadMore();
	}

	/** How much of a pull the header follows. */
	private static final float PULL_RATIO = 1.8f;

	private RefreshListener refreshListener;
	private final View header;
	private final TextView headerHint, headerTime, footerHint;
	private final View headerArrow, headerProgress, footerProgress;
	/** The header height that, let go, starts a reload. */
	private final int refreshHeight;
	private float lastY = -1;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean refreshing, loadingMore, loadMoreEnabled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.setGravity(Gravity.BOTTOM);
		header = inflater.inflate(R.layout.xlistview_header, headerBox, false);
		headerBox.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(headerBox, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		addFooterView(footer, null, false);
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		super.setOnScrollListener(this);
		setPullLoadEnable(false);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Whether scrolling to the end asks for more rows (the footer says so). */
	public void setPullLoadEnable(boolean enable) {
		loadMoreEnabled = enable;
		if (!loadingMore)
			footerHint.setText(enable ? R.string.drag_for_more_drag_tip : R.string.drag_for_more_no_more);
	}

	/** Ends the reload or the load of more rows; after a successful one the header shows its time. */
	public void stopLoading(boolean success) {
		refreshing = false;
		loadingMore = false;
		setHeaderHeight(0);
		headerHint.setText(R.string.pull_to_refresh_pull_label);
		headerArrow.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		footerProgress.setVisibility(View.GONE);
		setPullLoadEnable(loadMoreEnabled);
		if (success)
			headerTime.setText(DataUtils.DateFormats.formatTime(new Date()));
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
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// the down may have gone to a row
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
			if (!refreshing && !loadingMore && headerHeight() >= refreshHeight && refreshListener != null) {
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	/** Only a scroll of the user's reaches the end: a list laid out at its end asks for nothing. */
	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		if (scrollState != SCROLL_STATE_IDLE && loadMoreEnabled && !loadingMore && !refreshing
				&& refreshListener != null && firstVisible + visibleCount >= totalCount) {
			loadingMore = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.pull_to_refresh_refreshing_label);
			refreshListener.onLoadMore();
		}
	}
}
