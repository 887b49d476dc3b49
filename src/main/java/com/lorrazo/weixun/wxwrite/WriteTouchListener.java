package com.lorrazo.weixun.wxwrite;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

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
        // 8 is View.GONE. Both panels hide only if the keyboard request succeeded, and false lets
        // the EditText still take the touch.
        if (this.fragment.inputMethod.showSoftInput(v, 2)) {
            this.fragment.faceView.setVisibility(8);
            this.fragment.addMoreView.setVisibility(8);
        }
        return false;
    }
}
