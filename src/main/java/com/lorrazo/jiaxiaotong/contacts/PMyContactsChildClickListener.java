/*
 * Opens ContactInfoActivity for a tapped child row of the expandable contact list, reading the row
 * map at childData[group][child].
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import com.lorrazo.weixun.msgview.group.ContactInfoActivity;

final class PMyContactsChildClickListener implements ExpandableListView.OnChildClickListener {
    final PMyContactsActivity activity;

    PMyContactsChildClickListener(PMyContactsActivity pMyContactsActivity) {
        this.activity=pMyContactsActivity;
    }

    @Override
    public boolean onChildClick(ExpandableListView exListView, View view, int groupPosition, int childPosition, long l) {
        // Only rows whose "jiazhang" value is "教职工" open details; other taps do nothing.
        if (activity.childData.get(groupPosition).get(childPosition).get("jiazhang").equals("教职工")) {
            Intent intent = new Intent(activity, ContactInfoActivity.class);
            intent.putExtra("id", activity.childData.get(groupPosition).get(childPosition).get("no"));
            // The "groupId" extra is sent along with "id", unlike in the flat-list listeners.
            intent.putExtra("groupId", activity.childData.get(groupPosition).get(childPosition).get("groupId"));
            activity.startActivity(intent);
        }
        return false;
    }
}
