/*
 * Moves input to the name field of MyInfoActivity when the attached view is clicked.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.DensityUtils;

final class MyInfoNameFocusListener implements View.OnClickListener {
    final MyInfoActivity activity;

    MyInfoNameFocusListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.nameEdit.requestFocus();
        // Places the cursor after the last character, so typing appends to the current name.
        this.activity.nameEdit.setSelection(this.activity.nameEdit.getText().length());
        DensityUtils.showSoftInput(this.activity.nameEdit);
    }
}
