/*
 * Decides on a member row tap whether to open ContactInfoActivity with the member id as the "id"
 * extra. It uses the city setting and role flag captured when the row was built.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.weixun.msgview.group.ContactInfoActivity;

final class ContactsClickListener implements View.OnClickListener {
    final ContactsAdapter adapter;
    private final String publishEnabled;
    private final String memberId;
    private final String teacherFlag;

    ContactsClickListener(ContactsAdapter contactsAdapter, String publishEnabled, String memberId, String teacherFlag) {
        this.adapter = contactsAdapter;
        this.publishEnabled = publishEnabled;
        this.memberId = memberId;
        this.teacherFlag = teacherFlag;
    }

    @Override
    public void onClick(View v) {
        // With publishing set to "1", any member but the signed-in user opens. The id is compared
        // as text, so user 42 tapping member "42" does nothing.
        if (publishEnabled.equals("1")) {
            if (!memberId.equals(UserApp.getApp().getUserId() + "")) {
                Intent intent = new Intent(adapter.context, ContactInfoActivity.class);
                intent.putExtra("id", memberId);
                adapter.context.startActivity(intent);
            }
        } else {

            // Otherwise only rows flagged "教职工" open.
            if (teacherFlag.equals("教职工")) {
                Intent intent = new Intent(adapter.context, ContactInfoActivity.class);
                intent.putExtra("id", memberId);
                adapter.context.startActivity(intent);
            }
        }
    }
}
