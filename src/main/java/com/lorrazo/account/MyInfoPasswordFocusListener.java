/*
 * Moves input to the password field of MyInfoActivity when the attached view is clicked.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.DensityUtils;

final class MyInfoPasswordFocusListener implements View.OnClickListener {
    final MyInfoActivity activity;

    MyInfoPasswordFocusListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.passwordEdit.requestFocus();
        // The cursor goes to the end of the existing text before the soft keyboard is shown.
        this.activity.passwordEdit.setSelection(this.activity.passwordEdit.getText().length());
        DensityUtils.showSoftInput(this.activity.passwordEdit);
    }
}
