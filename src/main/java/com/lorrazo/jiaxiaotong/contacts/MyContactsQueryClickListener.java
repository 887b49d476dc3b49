/*
 * Any click on the bound view shows the activity's shared search toast, the same call the keyboard
 * search action makes.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.view.View;

final class MyContactsQueryClickListener implements View.OnClickListener {
    final MyContactsActivity activity;

    MyContactsQueryClickListener(MyContactsActivity myContactsActivity) {
        this.activity=myContactsActivity;
    }

    @Override
    public final void onClick(View v) {
        MyContactsActivity.showSearchToast();
    }
}
