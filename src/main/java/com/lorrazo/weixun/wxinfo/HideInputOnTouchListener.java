/*
 * Closes the reply input when the attached view is touched while the input panel is showing. The
 * bottom bar is shown again, the panel is hidden and the soft keyboard is dismissed using the
 * panel's window token.
 */
package com.lorrazo.weixun.wxinfo;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorrazo.weixun.WxResourceIds;

final class HideInputOnTouchListener implements View.OnTouchListener {
    final WxMsgInfoActivity activity;

    HideInputOnTouchListener(WxMsgInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        View inputPanel = activity.findViewById(WxResourceIds.WxViewIds.input_panel);
        // If the panel is already hidden, nothing changes.
        if (inputPanel.isShown()) {
            activity.findViewById(WxResourceIds.WxViewIds.bottom_bar).setVisibility(View.VISIBLE);
            inputPanel.setVisibility(View.GONE);
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(inputPanel.getWindowToken(), 0);
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}
