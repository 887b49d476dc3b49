/*
 * Shows the keyboard on a touch of the school OA reply box; the face panel is hidden only when
 * showSoftInput reports that the request was granted.
 */
package com.lorrazo.weixun.wxwrite;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SchoolOaReplyTouchListener implements View.OnTouchListener {
    final WxSchoolOaReplyFragment fragment;

    SchoolOaReplyTouchListener(WxSchoolOaReplyFragment wxSchoolOaReplyFragment) {
        this.fragment = wxSchoolOaReplyFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.fragment.inputMethod.showSoftInput(v, InputMethodManager.SHOW_FORCED)) {
            this.fragment.faceView.setVisibility(View.GONE);
        }
        // False keeps the touch flowing on to the EditText, so tapping still focuses the box.
        return false;
    }
}
