/*
 * Starts a group search with the text of the search field when tapped, and refuses blank input.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.view.View;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.jiaxiaotong.res.ViewIds;

final class GroupSearchIconClickListener implements View.OnClickListener {
    final GroupSearchActivity activity;

    GroupSearchIconClickListener(GroupSearchActivity searchActivity) {
        this.activity=searchActivity;
    }

    @Override
    public final void onClick(View v) {
        EditText searchEdit = (EditText) activity.findViewById(ViewIds.search_edit);
        // Input made only of whitespace, such as "   ", shows a toast and refocuses the field.
        // Anything else goes to searchGroup untrimmed, so " abc " keeps its spaces.
        if ((searchEdit.getText().toString() == null) || searchEdit.getText().toString().trim().length() == 0) {
            UserApp.showAppToast("请输入查询内容");
            searchEdit.requestFocus();
            return;
        }

        GroupSearchActivity.searchGroup(activity, searchEdit.getText().toString());


    }
}
