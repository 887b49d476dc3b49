/*
 * Radio-button handler that sets the picker helper's period label to the afternoon text, then
 * rebuilds its date text and dialog title.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class PmClickListener implements View.OnClickListener {
    final DateTimePickerHelper helper;

    PmClickListener(DateTimePickerHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        this.helper.period = "下午";
        this.helper.onDateChanged(null, 0, 0, 0);
    }
}
