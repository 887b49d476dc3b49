/*
 * Opens the contact detail screen when a member's avatar in the group member list is tapped. It
 * passes the member id and the adapter's group id, but does nothing when the tapped member is the
 * signed-in user or when neither the city setting nor the member's role allows it.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.weixun.msgview.group.ContactInfoActivity;

final class MemberItemClickListener implements View.OnClickListener {

	final MemberListAdapter adapter;

    private final String memberId;
    private final String publishEnabled;
    private final String role;

    MemberItemClickListener(MemberListAdapter adapter, String memberId,
                            String publishEnabled, String role)
    {
        this.adapter = adapter;
        this.memberId = memberId;
        this.publishEnabled = publishEnabled;
        this.role = role;
    }

	@Override
	public final void onClick(View v)
	{
		String userId = String.valueOf(UserApp.getApp().getUserId());
		// The signed-in user's id is compared as text, so tapping your own avatar does nothing;
		// publishEnabled must be non-null, and role is read only when publishEnabled is not "1".
		if (memberId.equals(userId))
			return;

		if (publishEnabled.equals("1")) {
			Intent intent = new Intent(adapter.context, ContactInfoActivity.class);
            intent.putExtra("id", memberId);
			intent.putExtra("groupId", adapter.groupId);
			adapter.context.startActivity(intent);
		} else if (role.equals("教职工")) {
			Intent intent = new Intent(adapter.context, ContactInfoActivity.class);
            intent.putExtra("id", memberId);
			intent.putExtra("groupId", adapter.groupId);
			adapter.context.startActivity(intent);
        }
	}

}
