package com.lorrazo.weixun.wxwrite;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the send and voice buttons in step with the box, so exactly one of them shows.
 */
final class WriteTextWatcher implements TextWatcher {
    final WxWriteFragment fragment;

    WriteTextWatcher(WxWriteFragment wxWriteFragment) {
        this.fragment = wxWriteFragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // 8 is GONE and 0 is VISIBLE. An empty box shows the voice button and hides send.
        if (this.fragment.contentEdit.getText().toString() == null || this.fragment.contentEdit.getText().toString().length() == 0) {
            this.fragment.sendButton.setVisibility(8);
            this.fragment.voiceButton.setVisibility(0);
            return;
        }
        this.fragment.sendButton.setVisibility(0);
        this.fragment.voiceButton.setVisibility(8);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
