package com.lorrazo.weixun.wxchat.msgs;

import com.lorrazo.common.ui.XListView;

final class WxChatMsgRefreshListener implements XListView.RefreshListener
{
    final WxChatMsgListFragment fragment;
    
    WxChatMsgRefreshListener(final WxChatMsgListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onRefresh() {
        // Pulling down (at the oldest messages) asks for the next page; reaching the end (the
        // newest) reloads from the start.
        this.fragment.loadMoreData();
    }
    
    @Override
    public final void onLoadMore() {
        this.fragment.refreshData(true);
    }
}
