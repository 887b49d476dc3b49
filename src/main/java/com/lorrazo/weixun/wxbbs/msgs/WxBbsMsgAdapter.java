/*
 * List adapter for forum messages: the base class builds each row, then, once a PostItemRenderer
 * has been assigned, its bindView fills that row from the item's map.
 */
package com.lorrazo.weixun.wxbbs.msgs;

import android.view.View;
import android.view.ViewGroup;

import com.lorrazo.fragment.pglist.PgListAdapter;
import com.lorrazo.weixun.msgview.bbs.PostItemRenderer;

public final class WxBbsMsgAdapter extends PgListAdapter
{
    /**
     * Null until WxBbsMsgListFragment.onAttach assigns it; rows built before that get only the
     * base binding.
     */
    public PostItemRenderer viewBinder;
    
    public WxBbsMsgAdapter() {
        this.viewBinder = null;
    }
    
    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        final View row = super.getView(n, view, viewGroup);
        if (this.viewBinder != null) {
            this.viewBinder.bindView(this.getItemMap(n), row);
        }
        return row;
    }
}
