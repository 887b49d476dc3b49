/*
 * Shows tip popups once per version. onActivityResumed looks up popupRecords by the activity's
 * class name and, when the record's version differs from the one stored in app params, posts a
 * PopupShowTask that inflates the layout and calls showPopup.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorrazo.ba.core.UserApp;

import java.util.HashMap;
import java.util.Map;

public final class PopupHelper {

    public static final class PopupConfig {
        String layoutName;
        String tipKey;
        String version;
        int showDelay;

        boolean shown = false;
    }

    public static Map<String, PopupConfig> popupRecords = new HashMap<String, PopupConfig>();

    public static void onActivityResumed(Activity act) {
        UserApp.log("act resume: " + act.getClass().getName());
        PopupConfig rec = popupRecords.get(act.getClass().getName());
        // shown is set first, so a record is tried at most once per process even if no popup
        // appears.
        if (rec != null && !rec.shown) {
            rec.shown = true;
            String shownVersion = UserApp.getApp().getAppParam("APP_CONFIG.OPERATION_TIP_POPUPED_VERSION." + rec.tipKey,null);
            if (shownVersion == null || !shownVersion.equals(rec.version)) {
                // The version is saved before the popup is posted, so that version is not offered
                // again on later launches.
                UserApp.getApp().setAppParam("APP_CONFIG.OPERATION_TIP_POPUPED_VERSION." + rec.tipKey,rec.version);
                View cv = act.findViewById(android.R.id.content);
                if (cv != null)
                    cv.postDelayed(new PopupShowTask(rec, act, cv), 200);
            }
        }
    }

    /**
     * Covers the whole window at the top-left of cv; tapping pv closes it, and a positive
     * showDelay in milliseconds closes it automatically.
     */
    public static void showPopup(final Activity act,View cv, View pv, final int showDelay) {
        PopupWindow popup = new PopupWindow(pv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.showAtLocation(cv, Gravity.LEFT | Gravity.TOP, 0, 0);
        popup.setOnDismissListener(new PopupDismissListener());
        pv.setOnClickListener(new PopupClickListener(act, popup));
        if (showDelay > 0)
            pv.postDelayed(new PopupDelayTask(act, popup), showDelay);
    }

}
