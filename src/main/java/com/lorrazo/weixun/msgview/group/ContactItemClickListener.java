/*
 * Opens the contact detail screen when a group member row is tapped. What happens depends on the
 * city's BBS publish flag and the member's role. With the flag "1", the member id, group id and
 * friend status are passed. Otherwise only members whose role is 教职工 open the screen, without the
 * friend status, and every other tap does nothing.
 */
package com.lorrazo.weixun.msgview.group;

import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.core.UserApp;

final class ContactItemClickListener implements View.OnClickListener {
    private final String memberId;
    private final String publishEnabled;
    private final String exists;
    private final String groupId;
    private final String role;
    final ContactItemRenderer parent;
    /**
     * The values are captured per row at bind time, so a recycled view acts on the item it last
     * showed.
     */
    ContactItemClickListener(ContactItemRenderer contactItemRenderer, String userId,
            String publishFlag, String exists, String bbsId,String identity) {
        this.parent = contactItemRenderer;
        this.memberId = userId;
        this.publishEnabled = publishFlag;
        this.exists = exists;
        this.groupId = bbsId;
        this.role=identity;
    }

    @Override
    public final void onClick(View v) {
        // nothing happens for the current user's own entry
        if (memberId.equals(new StringBuilder().append(UserApp.getApp().getUserId()).toString()))
            return;
        if (publishEnabled.equals("1")) {
            Intent intent = new Intent(parent.activity, ContactInfoActivity.class);
            intent.putExtra("iffriend", exists);
            intent.putExtra("id", memberId);
            intent.putExtra("groupId", groupId);
            parent.activity.startActivity(intent);
        } else if (role.equals("教职工")) {
            Intent intent = new Intent(parent.activity, ContactInfoActivity.class);
            intent.putExtra("id", memberId);
            intent.putExtra("groupId", groupId);
            parent.activity.startActivity(intent);
        }
    }
}
