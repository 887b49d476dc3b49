/*
 * Closes the activity's search popup when the bound view is clicked; the popup must exist by then.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.view.View;

final class MyContactsDismissClickListener implements View.OnClickListener {
    final MyContactsActivity activity;

    MyContactsDismissClickListener(MyContactsActivity myContactsActivity) {
        this.activity=myContactsActivity;
    }

    @Override
    public final void onClick(View v) {
        activity. searchPopup.dismiss();
    }
}
