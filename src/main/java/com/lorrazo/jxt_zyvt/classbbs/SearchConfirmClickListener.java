/*
 * Confirm button of the search popup; it only shows a "search" toast and does not read the text
 * typed into the field.
 */
package com.lorrazo.jxt_zyvt.classbbs;

import android.view.View;

import com.lorrazo.ba.core.UserApp;

final class SearchConfirmClickListener
        implements android.view.View.OnClickListener {
    final ClassIndexActivity activity;

    SearchConfirmClickListener(ClassIndexActivity classIndexActivity) {
        activity = classIndexActivity;
    }

    @Override
    public final void onClick(View view) {
        UserApp.showAppToast("search");
    }
}
