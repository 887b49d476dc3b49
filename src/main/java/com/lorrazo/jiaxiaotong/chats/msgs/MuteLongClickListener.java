/*
 * Starts the mute flow on a long press of a member avatar. The row label's current text decides
 * whether an unmute or a mute confirmation dialog is shown. The dialog's yes button hands the
 * member, the current user and the row position to the matching confirm listener.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;

final class MuteLongClickListener implements View.OnLongClickListener {
    final MemberListAdapter adapter;
	private final String currentUserId;
    private final String memberId;
    private final TextView label;
    private final int position;

    MuteLongClickListener(MemberListAdapter adapter, TextView label,
                          String currentUserId, String memberId, int position)
    {
        this.adapter = adapter;
        this.label = label;
        this.currentUserId = currentUserId;
        this.memberId = memberId;
        this.position = position;
    }

	@Override
	public final boolean onLongClick(View v)
	{
        // The decision rests on the label text, not on the list's "是否禁言" flag; "禁" means the
        // member is shown as muted.
        if (label.getText().toString().equals("禁")) {
            // unmute
            UserApp.showDialogSafely(
                UserApp.createAlertBuilder(adapter.hostActivity)
                .setTitle("解除禁言")
                .setMessage("确定要解除对该成员的禁言吗")
                .setPositiveButton("是",
                        new UnmuteConfirmListener(this, memberId, currentUserId, label, position))
                .setNegativeButton("否", null).create());
        } else {
            // mute
            if (!currentUserId.equals(memberId)) {
                // a user cannot mute themselves
                UserApp.showDialogSafely(
                    UserApp.createAlertBuilder(adapter.hostActivity)
                    .setTitle("禁言")
                    .setMessage("确定要禁止该成员发言吗")
                    .setPositiveButton("是",
                        new MuteConfirmListener(this, memberId, currentUserId, label, position))
                    .setNegativeButton("否", null).create());
            }
        }
		// Returning false reports the long press as not consumed.
		return false;
	}

}
