package com.lorrazo.weixun.wxchat.msgs;

import com.lorrazo.common.ui.XListView;

final class WxChatMsgRefreshListener implements XListView.a
{
    final WxChatMsgListFragment fragment;
    
    WxChatMsgRefreshListener(final WxChatMsgListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void a() {
        // a() asks the fragment for the next page and b() reloads from the start.
        this.fragment.loadMore();
    }
    
    @Override
    public final void b() {
        this.fragment.loadData(true);
    }
}
