/*
 * Closes MyInfoActivity when the attached view is clicked; saveMyInfo is not called, so edits are
 * not saved.
 */
package com.lorrazo.account;

import android.view.View;

final class MyInfoCloseListener implements View.OnClickListener {
    final MyInfoActivity activity;

    MyInfoCloseListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
