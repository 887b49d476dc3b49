package com.lorrazo.weixun.msgview.e;

import android.view.View;

import com.lorrazo.ba.core.UserApp;

/**
 * Hands the map URL built in bindView to the app router when the location row is tapped.
 */
final class LocationClickListener implements View.OnClickListener {
    final LocationMessageView messageView;
    private final String url;

    LocationClickListener(LocationMessageView messageView, String url) {
        this.messageView = messageView;
        this.url = url;
    }

    @Override
    public void onClick(final View v) {
        UserApp.gotoUrlNoView(messageView.activity, url);
    }
}
