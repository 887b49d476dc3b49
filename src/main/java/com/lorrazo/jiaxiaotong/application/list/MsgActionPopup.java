/*
 * Small popup shown beside a message, with praise and reply entries that both go to one
 * MsgActionClickListener. The constructor stores the message's field map in the static params, so
 * the click listener reads the map of the popup built most recently. Callers add items before
 * showAtAnchor, which takes the praise label from the first item and places the popup to the left
 * of the anchor.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;
import com.lorrazo.weixun.wxwrite.WxReplyFragment;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("ViewConstructor")
public final class MsgActionPopup extends PopupWindow {
    /**
     * Static, and overwritten by each constructor call.
     */
    static Map<String, Object> params;
    ArrayList<PopupMenuItem> items;
    protected final int offset;
    View.OnClickListener clickListener;
    private Rect anchorRect;
    private final int[] location;
    private TextView replyView;
    private TextView praiseView;
    private ActionListener listener;
    private boolean hasItems;
    private Context context;
    WxBbsMsgListActivity activity;
    protected WxReplyFragment replyFragment;

    public MsgActionPopup(Context context, final Map<String, Object> params, int width, int height) {
        this.offset = 10;
        this.anchorRect = new Rect();
        this.location = new int[2];
        this.items = new ArrayList<PopupMenuItem>();
        this.clickListener = new MsgActionClickListener(this);

        this.context = context;
        // The context must be a WxBbsMsgListActivity, otherwise this cast throws
        // ClassCastException.
        this.activity = (WxBbsMsgListActivity)context;
        MsgActionPopup.params = params;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());

        View contentView = LayoutInflater.from(this.context).inflate(LayoutIds.msgActionPopup, null);

        setContentView(contentView);

        this.praiseView = (TextView) contentView.findViewById(ViewIds.popupPraise);
        this.replyView = (TextView) contentView.findViewById(ViewIds.popupReply);

        this.praiseView.setOnClickListener(clickListener);
        this.replyView.setOnClickListener(clickListener);
    }

    public final void showAtAnchor(View v) {
        v.getLocationOnScreen(this.location);
        this.anchorRect.set(this.location[0], this.location[1], this.location[0] + v.getWidth(), this.location[1] + v.getHeight());

        // Needs at least one item added through addItem before the popup is shown.
        this.praiseView.setText(items.get(0).text);

        // Places the popup offset px to the left of the anchor and centres it vertically on the
        // anchor: an anchor at (500, 300) that is 40 px tall, with a 200 x 80 popup, gives (290,
        // 280).
        showAtLocation(v, Gravity.NO_GRAVITY, this.location[0] - getWidth() - this.offset, this.location[1] - (getHeight() - v.getHeight()) / 2);
    }

    public final void addItem(final PopupMenuItem item) {
        items.add(item);
        this.hasItems = true;
    }

    public final void setListener(final ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
    }
}
