/*
 * Positive-button handler for the date dialog that copies the helper's current date text into the
 * target field.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.content.DialogInterface;
import android.widget.EditText;

final class DateTimeConfirmListener implements DialogInterface.OnClickListener {
    final DateTimePickerHelper helper;
    private final EditText target;

    DateTimeConfirmListener(DateTimePickerHelper helper, EditText target) {
        this.helper = helper;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // dateText is read at click time, so it reflects the last picker change or period click.
        this.target.setText(this.helper.dateText);
    }
}
