/*
 * Forces the soft keyboard up whenever the reply fragment's text box is touched, and hides the
 * face panel if that keyboard request is granted.
 */
package com.lorrazo.weixun.wxwrite;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ReplyTouchListener implements View.OnTouchListener {
    final WxReplyFragment fragment;

    ReplyTouchListener(WxReplyFragment wxReplyFragment) {
        this.fragment = wxReplyFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.fragment.inputMethod.showSoftInput(v, InputMethodManager.SHOW_FORCED)) {
            this.fragment.faceView.setVisibility(View.GONE);
        }
        // Returning false leaves the touch to the EditText itself, so its focus and cursor
        // handling still run.
        return false;
    }
}
