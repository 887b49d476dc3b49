/*
 * Handles the yes button of the unmute dialog: it asks the server to lift the member's mute with
 * level "0" and clears the row's mute flag locally.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import android.content.DialogInterface;
import android.widget.TextView;

final class UnmuteConfirmListener implements DialogInterface.OnClickListener {
    final MuteLongClickListener longClickListener;

    private final String memberId;
    private final String currentUserId;
    private final TextView statusLabel;
    private final int position;

    UnmuteConfirmListener(MuteLongClickListener longClickListener,
                          String memberId,
                          String currentUserId,
                          TextView statusLabel,
                          int position)
    {
        this.longClickListener = longClickListener;
        this.memberId = memberId;
        this.currentUserId = currentUserId;
        this.statusLabel = statusLabel;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        longClickListener.adapter.setMemberMuted(
            longClickListener.adapter.chatId, memberId, "0", currentUserId);
        longClickListener.adapter.muteLabel = statusLabel;
        // The list flag is changed right away, whatever the request's outcome, so a redrawn row
        // shows no mark; the label itself is toggled later by MuteDataListener through
        // adapter.muteLabel.
        longClickListener.adapter.memberList
                .get(position).put("是否禁言", "0");
    }

}
