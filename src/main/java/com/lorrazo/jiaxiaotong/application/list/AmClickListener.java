/*
 * Radio-button handler that sets the picker helper's period label to the morning text, then
 * rebuilds its date text and dialog title.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class AmClickListener implements View.OnClickListener {
    final DateTimePickerHelper helper;

    AmClickListener(DateTimePickerHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        this.helper.period = "上午";
        this.helper.onDateChanged(null, 0, 0, 0);
    }
}
