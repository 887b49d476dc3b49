package com.lorrazo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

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

	private RefreshListener refreshListener;
	private final PullHeader header;
	private final TextView footerHint;
	private final View footerProgress;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean loadingMore, loadMoreEnabled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullHeader(context);
		// The header is added as item 0 and cannot be selected.
		addHeaderView(header.box, null, false);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		addFooterView(footer, null, false);
		// A later setOnScrollListener call replaces this listener, and loading more then stops.
		super.setOnScrollListener(this);
		// The footer starts out saying there is nothing more.
		setPullLoadEnable(false);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Whether scrolling to the end asks for more rows (the footer says so). */
	public void setPullLoadEnable(boolean enable) {
		loadMoreEnabled = enable;
		// While more rows are loading, the footer keeps its loading text; stopLoading sets the
		// hint again.
		if (!loadingMore)
			footerHint.setText(enable ? R.string.drag_for_more_drag_tip : R.string.drag_for_more_no_more);
	}

	/** Ends the reload or the load of more rows; after a successful one the header shows its time. */
	public void stopLoading(boolean success) {
		header.stop();
		loadingMore = false;
		footerProgress.setVisibility(View.GONE);
		setPullLoadEnable(loadMoreEnabled);
		if (success)
			header.setTime(new Date());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The list counts as at its top only while item 0, the header, is visible. A reload may
		// start only when no load of more rows runs and a listener is set.
		if (header.onTouch(ev, getFirstVisiblePosition() == 0, !loadingMore && refreshListener != null))
			refreshListener.onRefresh();
		// The list still scrolls on every event, pulls included.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	/** Only a scroll of the user's reaches the end: a list laid out at its end asks for nothing. */
	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		// The last item, the footer, is on screen. A reload in progress blocks loading more.
		if (scrollState != SCROLL_STATE_IDLE && loadMoreEnabled && !loadingMore && !header.refreshing
				&& refreshListener != null && firstVisible + visibleCount >= totalCount) {
			loadingMore = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.pull_to_refresh_refreshing_label);
			refreshListener.onLoadMore();
		}
	}
}
