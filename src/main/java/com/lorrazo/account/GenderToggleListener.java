/*
 * Flips the gender label on MyInfoActivity between its two values each time the attached view is
 * clicked.
 */
package com.lorrazo.account;

import android.view.View;

final class GenderToggleListener implements View.OnClickListener {
    final MyInfoActivity activity;

    GenderToggleListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any text other than 男, including empty text, becomes 男.
        if (this.activity.genderText.getText().equals("男")) {
            this.activity.genderText.setText("女");
        } else {
            this.activity.genderText.setText("男");
        }
    }
}
