/*
 * Finishes UserAgreementActivity when the attached close button is clicked.
 */
package com.lorrazo.account;

import android.view.View;

final class UserAgreementCloseListener implements View.OnClickListener {
    final UserAgreementActivity activity;

    UserAgreementCloseListener(UserAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
