/*
 * Forwards the list view's refresh and load-more callbacks to the fragment, as refreshData(true)
 * and loadMoreData respectively.
 */
package com.lorrazo.fragment.pglist;

import com.lorrazo.common.ui.XListView;

final class PgListRefreshListener implements XListView.RefreshListener {
    final CtPgListFragment fragment;

    PgListRefreshListener(CtPgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.refreshData(true);
    }

    @Override
    public final void onLoadMore() {
        this.fragment.loadMoreData();
    }
}
