/*
 * Handles a tap on the contact screen's add-friend text by posting a newContacts request with the
 * current user id, the viewed contact's resId and resType 1. The response goes to
 * AddFriendLoadListener, which receives the same text view so it can hide it.
 */
package com.lorrazo.weixun.msgview.group;

import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataLoader;

import java.util.HashMap;
import java.util.Map;

final class AddFriendListener implements View.OnClickListener { 
    private final TextView textView;
    final ContactInfoActivity activity;
    AddFriendListener(ContactInfoActivity contactInfoActivity, TextView addfriend) {
        this.activity = contactInfoActivity;
        textView = addfriend;
    }

    @Override
    public final void onClick(View v) {
        CtUrlDataLoader loader = new CtUrlDataLoader();
        loader.setCtDataEvt(new AddFriendLoadListener(this, textView));
        loader.custDataUrl = UserApp.getBaseUrl() + "ctuser.nx?action=newContacts";
        Map<String, Object> postp = new HashMap<String, Object>();
        postp.put("userId", UserApp.getApp().getUserId());
        postp.put("resId", activity.resId);
        postp.put("resType", "1");
        // contactId is sent as an explicit null entry; the contact is identified by resId.
        postp.put("contactId", null);
        loader.postParams = postp;
        // The loader is fully configured (callback, URL and post parameters) before init binds it
        // to the activity and loadData starts the request.
        loader.init(activity, 1);
        loader.loadData();
    }
}
