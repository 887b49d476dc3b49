/*
 * Cancel button of the search popup: closes the popup, which is non-null here because this
 * listener is attached only while building it.
 */
package com.lorrazo.jxt_zyvt.classbbs;

import android.view.View;

final class SearchCancelClickListener
        implements android.view.View.OnClickListener {
    final ClassIndexActivity activity;

    SearchCancelClickListener(ClassIndexActivity classIndexActivity) {
        activity = classIndexActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchPopup.dismiss();
    }
}
