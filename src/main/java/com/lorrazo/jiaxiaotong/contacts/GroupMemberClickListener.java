/*
 * Handles a tap on a group member row, opening ContactInfoActivity with the contact number as "id"
 * when the captured rules allow it.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.weixun.msgview.group.ContactInfoActivity;

final class GroupMemberClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    private final String publishEnabled;
    private final String memberId;
    private final String teacherFlag;

    GroupMemberClickListener(GroupMemberAdapter groupMemberAdapter, String publishEnabled, String memberId, String teacherFlag) {
        this.adapter = groupMemberAdapter;
        this.publishEnabled = publishEnabled;
        this.memberId = memberId;
        this.teacherFlag = teacherFlag;
    }

    @Override
    public void onClick(View v) {
        // Publishing "1" lets every contact open except the signed-in user. The match compares the
        // user id rendered as text, so id 7 matches "7".
        if (publishEnabled.equals("1")) {
            if (!memberId.equals(UserApp.getApp().getUserId() + "")) {
                Intent intent = new Intent(adapter.context, ContactInfoActivity.class);
                intent.putExtra("id", memberId);
                adapter.context.startActivity(intent);
            }
        } else {
            // When publishing is not "1", only staff rows flagged "教职工" open details.
            if (teacherFlag.equals("教职工")) {
                Intent intent = new Intent(adapter.context, ContactInfoActivity.class);
                intent.putExtra("id", memberId);
                adapter.context.startActivity(intent);

            }
        }
    }


}
