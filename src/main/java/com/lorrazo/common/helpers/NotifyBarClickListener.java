/*
 * Forwards a click on the notice bar to NotifyBar.openAd, which opens the ad currently shown.
 */
package com.lorrazo.common.helpers;

import android.view.View;

final class NotifyBarClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        owner.openAd();
    }

    NotifyBarClickListener(NotifyBar owner) {
        super();
        this.owner = owner;
    }

    private NotifyBar owner;
}
