/*
 * Watches touches on the select-point map so that the selection popup can be closed.
 */
package com.lorrazo.maps.objmap;

import android.view.MotionEvent;
import android.view.View;

final class SelectPointTouchListener implements View.OnTouchListener {
    private SelectMapPointActivity activity;

    SelectPointTouchListener(SelectMapPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 气泡框显示超过700毫秒后，触摸时关闭气泡框
        if(activity.selectedPoint != null && activity.selectPopup != null){
            long passedTime = System.currentTimeMillis() - activity.selectTime;
            // The popup survives touches within 700 ms of selectTime; for example, a touch at 500
            // ms keeps it, and a touch at 800 ms closes it.
            if(passedTime > 700){
                activity.dismissSelectPopup();
            }
        }
        // Returning false lets the map still handle the touch.
        return false;
    }
}
