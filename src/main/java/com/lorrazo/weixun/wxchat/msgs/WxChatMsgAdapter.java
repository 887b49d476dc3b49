/*
 * Chat list adapter that reverses the loader's item order and picks one of two row layouts per
 * message. getItemViewType marks a row as type 1 only when its authorType is 1 and its authorId
 * equals the signed-in user's id; getItemLayoutId maps type 1 to rightLayoutId and every other row
 * to leftLayoutId. getView lets the base class build the row, then adds the publish time while a
 * binder is set.
 */
package com.lorrazo.weixun.wxchat.msgs;

import android.view.View;
import android.view.ViewGroup;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.fragment.pglist.PgListAdapter;
import com.lorrazo.weixun.WxResourceIds;
import com.lorrazo.weixun.msgview.MsgItemBinder;

import java.util.Map;

public final class WxChatMsgAdapter extends PgListAdapter
{
    /**
     * Defaults come from WxResourceIds; WxChatMsgListFragment.applyTagSettings may replace either
     * from the page tag.
     */
    public int leftLayoutId;
    public int rightLayoutId;
    public MsgItemBinder viewBinder;
    
    public WxChatMsgAdapter() {
        this.leftLayoutId = WxResourceIds.WxLayoutIds.chatItemLeft;
        this.rightLayoutId = WxResourceIds.WxLayoutIds.chatItemRight;
        this.viewBinder = null;
        // Only a starting value; the per-row choice goes through getItemLayoutId.
        this.itemLayoutId = this.leftLayoutId;
    }
    
    // Items are shown in reverse order: the newest message is at the bottom
    @Override
    public final Object getItem(final int n) {
        // Example: with 5 items, position 0 returns itemList[4] and position 4 returns
        // itemList[0].
        return this.itemList.get(this.itemList.size() - 1 - n);
    }
    
    @Override
    public final int getViewTypeCount() {
        // Must cover both values getItemViewType returns, 0 and 1, so left and right rows are
        // recycled separately.
        return 2;
    }
    
    // Type 1: message written by the current user
    @Override
    public final int getItemViewType(final int n) {
        int viewType = 0;
        final Map<String, Object> itemMap = this.getItemMap(n);
        // A missing map falls back to type 0, the left layout.
        if (itemMap != null) {
            final int authorType = DataUtils.IntParser.toInt(itemMap.get("\u4f5c\u8005\u7c7b\u578b"));
            final int authorId = DataUtils.IntParser.toInt(itemMap.get("\u4f5c\u8005\u7f16\u53f7"));
            if (authorType == 1) {
                if (authorId == UserApp.getApp().getUserId()) {
                    viewType = 1;
                }
            }
        }
        return viewType;
    }
    
    @Override
    public final int getItemLayoutId(final int n) {
        int layoutId;
        if (this.getItemViewType(n) == 1) {
            layoutId = this.rightLayoutId;
        }
        else {
            layoutId = this.leftLayoutId;
        }
        return layoutId;
    }
    
    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        final View row = super.getView(n, view, viewGroup);
        if (this.viewBinder != null) {
            // viewBinder is only checked for null; the static bindPublishTime does the binding.
            MsgItemBinder.bindPublishTime(this.getItemMap(n), row);
        }
        return row;
    }
}
