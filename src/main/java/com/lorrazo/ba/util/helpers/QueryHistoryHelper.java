/*
 * Keeps past queries for one query type and keyword and shows them as a line of tappable links.
 * bind finds the layout and HistTextView, loadHistory fills items from the app cache, showHistory
 * renders a list, and addHistoryItem puts a new entry first and saves it. Tapping a link calls
 * onRecallHistory with its position. A long press opens the delete dialog, whose listeners call
 * notifyReload. The static deleteDialogOpen flag is shared by every instance and by the dialog
 * listeners.
 */
package com.lorrazo.ba.util.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询历史记录管理类
 */
public class QueryHistoryHelper {
    public interface HistoryListener {
        public void onReloadHistory();
        public void onRecallHistory(int index);
    }
    /**
     * True while the long-press delete dialog is open; RecallSpan ignores taps meanwhile.
     */
    public static boolean deleteDialogOpen = false;

    public int queryType;
    public String keyword;
    public int maxCount;

    public Activity activity;
    public HistoryListener listener;
    public List<HistoryItem> items = new ArrayList<HistoryItem>();

    protected RelativeLayout historyLayout;
    protected HistTextView historyView;

    /**
     * Must run before showHistory: until then both views are null and showHistory does nothing.
     */
    public void bind(Activity activity, HistoryListener l) {
        this.activity = activity;
        this.historyLayout = ((RelativeLayout)activity.findViewById(AppUrlManager.getHistoryLayoutId()));
        this.historyView = (HistTextView) activity.findViewById(AppUrlManager.getHistoryContentId());
        this.listener = l;
    }

    /**
     * 查询本地缓存历史记录
     */
    public void loadHistory(){
        // Cleared first, so items stays empty when the cache holds no List.
        items.clear();
        String url = HistoryItem.buildHistoryUrl("common_query_history",UserApp.getApp().getCityCode(),queryType);
        // The cache key is the history URL plus the URL-encoded keyword as param9, so each keyword
        // gets its own key.
        String historyQuery = url + "&param9="+ NetUtil.urlEncode(keyword);
        Object o = UserApp.getApp().getCacheValue(historyQuery);
        if(o instanceof List) {
            for(Map<String,Object> m : (List<Map<String,Object>>)o) {
                HistoryItem item = new HistoryItem();
                item.fillFromMap(m);
                items.add(item);
            }
        }

    }
    /**
     * 保存查询历史记录。
     * 相同键值的记录只保留最新一条。
     */
    public final void addHistoryItem(HistoryItem item) {
        // Matches are collected first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException.
        List<HistoryItem> dels = null;
        for (HistoryItem hi : items)
            if(hi.getKey().equals(item.getKey())) {
                if(dels==null) dels = new ArrayList<HistoryItem>();
                dels.add(hi);
            }
        if(dels!=null) for(HistoryItem delitem : dels)  items.remove(delitem);
        // Example: items [A, B] and a new item with B's key give [new, A].
        items.add(0, item);
        // The label is defaulted before save, so the stored record carries the keyword.
        if (item.label == null || item.label.length() == 0)
            item.label = keyword;
        item.save();
    }

    public void showHistory(List<?> list) {
        // An empty list, or views not yet bound, hides the layout when it exists.
        if (list.size() > 0 && historyLayout!=null && historyView!=null) {
            historyLayout.setVisibility(View.VISIBLE);
            renderHistory(historyView, list);
        }
        else if (historyLayout!=null)
            historyLayout.setVisibility(View.GONE);
    }

    /**
     * 由历史纪录设置历史查询关键字串
     */
    protected final void renderHistory(HistTextView historyView, List<?> history) {
        StringBuffer buf = new StringBuffer("历史查询：");
        for (int i = 0; i < history.size(); i++) {
            HistoryItem item = (HistoryItem) history.get(i);
            // Entries after the first are preceded by a comma and a non-breaking space.
            if (i > 0)
                buf.append(",&nbsp ");
            buf.append("<a href=\"" + item.getText() + "\">" + item.getText() + "</a>");
        }
        historyView.setText(Html.fromHtml(buf.toString()));
        historyView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = historyView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) historyView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy keeps the parsed text. clearSpans strips the copied URLSpans, so a tap no
            // longer opens the href as a link, and only the recall and colour spans added below
            // remain.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans
            for (int i = 0; i < urls.length; i++) {
                URLSpan url = urls[i];
                url.getURL();
                // The index in the URLSpan array becomes the position passed to onRecallHistory.
                RecallSpan clickSpan = new RecallSpan(i);
                style.setSpan(clickSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                //其中ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
                int red = 58;
                int green = 147;
                int blue = 199;
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(red, green, blue));
                style.setSpan(colorSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            historyView.setText(style);
            // Attached only when the text is Spannable; the listener gets the same list, so the
            // delete-dialog entries line up with these links.
            historyView.setOnLongClickListener(new HistoryLongClickListener(this, history));
        }
    }

    /**
     * Does nothing when no listener is bound.
     */
    public final void notifyReload() {
        if (this.listener != null) this.listener.onReloadHistory();
    }

    public static String[] buildDeleteOptions(List<?> items) {
        // Index 0 is the clear-all option and index i holds the text of list item i-1, the layout
        // HistoryDeleteListener expects when decoding which.
        String[] deleteOptions = new String[items.size() + 1];
        deleteOptions[0] = "删除所有历史记录";
        for (int index = 1; index < (items.size() + 1); ++index) {
            HistoryItem item = (HistoryItem) items.get(index - 1);
            deleteOptions[index] = item.getText();
        }
        return deleteOptions;
    }
    protected final class RecallSpan extends ClickableSpan {
        private int position;

        /**
         * Constructs a hot spot tag that recalls a history item
         */
        RecallSpan(final int position) {
            this.position = position;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onClick(final View widget) {
            // If there are no listeners or if a delete dialog is open,
            // ignore the click.
            if (listener == null || deleteDialogOpen) {
                return;
            }
            listener.onRecallHistory(position);
        }
    }
}
