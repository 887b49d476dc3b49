/*
 * Opens ChangePasswordActivity on top of MyInfoActivity when the attached view is clicked;
 * MyInfoActivity is not finished here.
 */
package com.lorrazo.account;

import android.content.Intent;
import android.view.View;

final class OpenChangePasswordListener implements View.OnClickListener {
    final MyInfoActivity activity;

    OpenChangePasswordListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, ChangePasswordActivity.class);
        this.activity.startActivity(intent);
    }
}
