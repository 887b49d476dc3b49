/*
 * Keeps the write fragment's send and voice buttons in step with its text box. After every edit
 * exactly one of them is visible: send when there is text, voice when the box is empty.
 */
package com.lorrazo.weixun.wxwrite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class WriteTextWatcher implements TextWatcher {
    final WxWriteFragment fragment;

    WriteTextWatcher(WxWriteFragment wxWriteFragment) {
        this.fragment = wxWriteFragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // An empty box shows the voice button and hides send.
        if (this.fragment.contentEdit.getText().toString() == null || this.fragment.contentEdit.getText().toString().length() == 0) {
            this.fragment.sendButton.setVisibility(View.GONE);
            this.fragment.voiceButton.setVisibility(View.VISIBLE);
            return;
        }
        // Any text at all shows send; a single space has length 1 and counts.
        this.fragment.sendButton.setVisibility(View.VISIBLE);
        this.fragment.voiceButton.setVisibility(View.GONE);
    }

    /**
     * Only afterTextChanged acts; this callback and onTextChanged exist because TextWatcher
     * requires them.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
