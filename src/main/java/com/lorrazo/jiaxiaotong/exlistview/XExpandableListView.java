package com.lorrazo.jiaxiaotong.exlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.lorrazo.common.ui.PullHeader;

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

	private OnRefreshListener refreshListener;
	private final PullHeader header;
	private boolean refreshEnabled;

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullHeader(context);
		// The header is added without data and not selectable, so it is always item 0. That is why
		// a pull only counts at first visible position 0.
		addHeaderView(header.box, null, false);
	}

	public void enableRefresh() {
		// Off by default; until this is called the header never sees touches and pulling reloads
		// nothing.
		refreshEnabled = true;
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Ends the reload. */
	public void stopRefresh() {
		header.stop();
	}

	/** The time of the last reload, shown in the header. */
	public void setRefreshTime(long time) {
		header.setTime(new Date(time));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// onRefresh runs only when header.onTouch returns true. The header is told whether a
		// listener is set.
		if (refreshEnabled && header.onTouch(ev, getFirstVisiblePosition() == 0, refreshListener != null))
			refreshListener.onRefresh();
		// Every event still reaches the list, so scrolling and expanding keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}
}
