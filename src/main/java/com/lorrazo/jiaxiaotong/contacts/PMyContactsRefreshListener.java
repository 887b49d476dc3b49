/*
 * On pull-to-refresh, clears the activity's loaded groups, children and counters and reloads the
 * contacts. It then ends the refresh animation and stamps the current time.
 */
package com.lorrazo.jiaxiaotong.contacts;

import com.lorrazo.jiaxiaotong.exlistview.XExpandableListView;

final class PMyContactsRefreshListener implements XExpandableListView.OnRefreshListener {
    final PMyContactsActivity activity;

    PMyContactsRefreshListener(PMyContactsActivity pMyContactsActivity) {
        this.activity=pMyContactsActivity;
    }

    @Override
    public void onRefresh() {
        // State is cleared before reloadContacts so the reload starts from an empty list.
        activity.groupData.clear();
        activity.childData.clear();
        activity.groupCount = 0;
        PMyContactsActivity.resetLoadedCount(activity);
        activity.firstLoad = 0;
        PMyContactsActivity.reloadContacts(activity);
        activity.expandableListView.stopRefresh();
        activity.expandableListView.setRefreshTime(System.currentTimeMillis());
    }
}
