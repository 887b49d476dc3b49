package com.lorrazo.weixun.wxwrite;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * When the chat box is touched, the keyboard comes up and both the face and add-more panels close.
 */
final class WriteTouchListener implements View.OnTouchListener {
    final WxWriteFragment fragment;

    WriteTouchListener(WxWriteFragment wxWriteFragment) {
        this.fragment = wxWriteFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Both panels hide only if the keyboard request succeeded, and false lets
        // the EditText still take the touch.
        if (this.fragment.inputMethod.showSoftInput(v, InputMethodManager.SHOW_FORCED)) {
            this.fragment.faceView.setVisibility(View.GONE);
            this.fragment.addMoreView.setVisibility(View.GONE);
        }
        return false;
    }
}
