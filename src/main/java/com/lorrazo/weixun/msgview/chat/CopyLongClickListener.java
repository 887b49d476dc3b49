package com.lorrazo.weixun.msgview.chat;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.lorrazo.ba.core.UserApp;

final class CopyLongClickListener implements View.OnLongClickListener {
    final ChatMsgBinder owner;
    private final String content;

    CopyLongClickListener(ChatMsgBinder owner, String content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
	public final boolean onLongClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(content);
		UserApp.showAppToast("已成功复制到剪贴板");
		return false;
	}
}
