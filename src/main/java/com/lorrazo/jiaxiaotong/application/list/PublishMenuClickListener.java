/*
 * Click handler for the publish menu popup that dismisses the popup, then starts the screen for
 * the tapped entry or opens the search popup. Each screen gets extras copied from the host
 * activity's launching intent, so an extra that is missing is passed on as null.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.jiaxiaotong.contacts.GroupMembersActivity;
import com.lorrazo.jiaxiaotong.res.ViewIds;
import com.lorrazo.weixun.wxpub.WxExtendedOPublishActivity;
import com.lorrazo.weixun.wxpub.WxPublishActivity;

final class PublishMenuClickListener implements View.OnClickListener {
    final ExtendedPublishPopup popup;

    PublishMenuClickListener(ExtendedPublishPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismiss();

        Intent intent;
        Bundle bundle;

        if (v.getId() == ViewIds.menuPublish) {
            intent = new Intent(popup.activity, WxPublishActivity.class);
            bundle = new Bundle();
            // resType, resId and bbsType are passed on under the same keys.
            bundle.putString("resType", popup.activity.getIntent().getStringExtra("resType"));
            bundle.putString("resId", popup.activity.getIntent().getStringExtra("resId"));
            bundle.putString("bbsType", popup.activity.getIntent().getStringExtra("bbsType"));
            intent.putExtras(bundle);
            popup.activity.startActivity(intent);
            popup.items.get(0);
        } else if (v.getId() == ViewIds.menuMembers) {
            intent = new Intent(popup.activity, GroupMembersActivity.class);
            bundle = new Bundle();
            // The members screen receives the current user id as text, and resId under the key
            // "id".
            bundle.putString("userId", String.valueOf(UserApp.getApp().getUserId()));
            bundle.putString("id", popup.activity.getIntent().getStringExtra("resId"));
            intent.putExtras(bundle);
            popup.activity.startActivity(intent);
            popup.items.get(1);
        } else if (v.getId() == ViewIds.menuExtendedPublish) {
            intent = new Intent(popup.activity, WxExtendedOPublishActivity.class);
            bundle = new Bundle();
            // Only classId is passed to the extended publish screen.
            bundle.putString("classId", popup.activity.getIntent().getStringExtra("classId"));
            intent.putExtras(bundle);
            popup.activity.startActivity(intent);
        } else {
            if (v.getId() == ViewIds.menuSearch) {
                // showSearch posts its keyboard toggle through this handler, so the handler must
                // be set first; each search click creates a new Handler.
                popup.handler = new Handler();
                popup.showSearch();
            }
        }
    }
}
