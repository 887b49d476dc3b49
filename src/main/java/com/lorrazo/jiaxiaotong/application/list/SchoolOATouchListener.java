/*
 * Touch handler that collapses the school OA activity's reply panel, the optional options panel,
 * the soft keyboard and the face grid on any touch.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SchoolOATouchListener implements View.OnTouchListener {
    final WxSchoolOAMsgListActivity activity;

    SchoolOATouchListener(WxSchoolOAMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        activity.replyPanel.setVisibility(View.GONE);

        // optionsPanel may be null and is checked; the other views are used without a check.
        if (activity.optionsPanel != null) activity.optionsPanel.setVisibility(View.GONE);
        activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        //隐藏软键盘
        activity.inputMethodManager.hideSoftInputFromWindow(activity.replyPanel.getWindowToken(), 0);
        activity.faceGrid.setVisibility(View.GONE);

        // Returning false lets the touched view go on handling the event normally.
        return false;
    }
}
