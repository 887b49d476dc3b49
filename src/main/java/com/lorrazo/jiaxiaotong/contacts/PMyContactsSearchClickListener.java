/*
 * Mirrors MyContactsSearchClickListener for PMyContactsActivity; the only difference is that it
 * passes "jzType" as "1" to ContactsSearchActivity.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.jiaxiaotong.res.ViewIds;

final class PMyContactsSearchClickListener implements View.OnClickListener {
    final PMyContactsActivity activity;

    PMyContactsSearchClickListener(PMyContactsActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onClick(View v) {
        EditText searchEdit = (EditText) activity.findViewById(ViewIds.search_edit);
        //校验
        if ((searchEdit.getText().toString() == null) || searchEdit.getText().toString().trim().length() == 0) {
            // Empty or whitespace-only text shows a prompt, refocuses the box and stops before any
            // search starts.
            UserApp.showAppToast("请输入查询内容");
            searchEdit.requestFocus();
            return;
        }
        Intent i = new Intent(activity, ContactsSearchActivity.class);
        // Only the check trims; the keyword goes out as typed, so " Wang" keeps its leading space.
        i.putExtra("keyWord", searchEdit.getText().toString());
        i.putExtra("jzType", "1");


        //查询
        activity.startActivity(i);

    }
}
