/*
 * TextView for the history line that keeps long presses from offering text copying. The context
 * menu is emptied after the superclass fills it, the default movement method is null and the text
 * is not editable.
 */
package com.lorrazo.ba.util.helpers;

import android.content.Context;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;

/**
 * 历史记录文本视图，长按时不弹出文字拷贝菜单
 */
public class HistTextView extends TextView {

    public HistTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HistTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重载父类此方法，长按TextView时可以禁掉弹出文字拷贝对话框。
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        menu.clear();
        menu.clearHeader();
    }

    /*禁用默认的移动方式 */
    @Override
    protected MovementMethod getDefaultMovementMethod() {
        // QueryHistoryHelper sets LinkMovementMethod explicitly, so the history links still
        // respond to taps.
        return null;
    }

    /**
     * Ids 0 and 1 show a toast and are reported as handled; any other id returns false without
     * reaching the superclass.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = true;  // 消耗此事件
        switch (id) {
            case 0: {
                UserApp.showAppToast("你要删除该条历史记录");
                break;
            }
            case 1: {
                UserApp.showAppToast("你要删除全部历史记录");
                break;
            }
            default: {
                consumed = false;
                break;
            }
        }
        return consumed;
    }

    @Override
    public boolean getDefaultEditable() {
        return false;
    }
}
