/*
 * Forwards a tapped row's position to the helper's listener; rows are built in list order, so the
 * position is that entry's index in the history list.
 */
package com.lorrazo.common.helpers;

import android.view.View;
import android.widget.AdapterView;

final class RecallItemClickListener implements AdapterView.OnItemClickListener {

    private CustomHistoryHelper helper;

    RecallItemClickListener(CustomHistoryHelper helper) {
        this.helper = helper;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.helper.listener.onRecallHistory(position);
    }
}
