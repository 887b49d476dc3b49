/*
 * Checks the search box, then starts ContactsSearchActivity with the typed keyword and "jzType"
 * set to "0".
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.jiaxiaotong.res.ViewIds;

final class MyContactsSearchClickListener implements View.OnClickListener {
    final MyContactsActivity activity;

    MyContactsSearchClickListener(MyContactsActivity myContactsActivity) {
        this.activity = myContactsActivity;
    }

    @Override
    public final void onClick(View v) {

        EditText searchEdit = (EditText) activity.findViewById(ViewIds.search_edit);
        // Blank or whitespace-only input stops here with a prompt toast and refocuses the box.
        if ((searchEdit.getText().toString() == null) || searchEdit.getText().toString().trim().length() == 0) {
            UserApp.showAppToast("请输入查询内容");
            searchEdit.requestFocus();
            return;
        }
        Intent i = new Intent(activity, ContactsSearchActivity.class);
        // The keyword is sent untrimmed, so "  Li " reaches the search screen with its spaces.
        i.putExtra("keyWord", searchEdit.getText().toString());
        // PMyContactsSearchClickListener sends "1" here instead.
        i.putExtra("jzType", "0");
        activity.startActivity(i);

    }
}
