/*
 * Opens the overlay's current click URL when a non-taxi popup is clicked; the URL is read at click
 * time.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.ctact.AppUrlManager;

final class UrlClickListener implements View.OnClickListener {
    private PoiOverlay owner;

    UrlClickListener(PoiOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A null or empty URL does nothing.
        if (owner.clickUrl == null || "".equals(owner.clickUrl)) return;
        // app, act and cmd URLs go to the URL manager unchanged.
        if (owner.clickUrl.startsWith("app://") ||
                owner.clickUrl.startsWith("act://") ||
                owner.clickUrl.startsWith("cmd://")) {
            AppUrlManager.gotoURL(v.getContext(), v, owner.clickUrl);
        } else {
            // Any other address is treated as a video source and wrapped, encoded, in a playvideo
            // app URL.
            String url = "app://playvideo/?vedioUrl=" + NetUtil.urlEncode(owner.clickUrl);
            AppUrlManager.gotoURL(v.getContext(), v, url);
        }
    }
}
