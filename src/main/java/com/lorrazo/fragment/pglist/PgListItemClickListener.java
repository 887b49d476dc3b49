/*
 * Passes each tap on a row of a paged list to its fragment's onListItemClick with the same
 * position and id, so those still count the list's header.
 */
package com.lorrazo.fragment.pglist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class PgListItemClickListener implements AdapterView.OnItemClickListener {
    final CtPgListFragment fragment;

    PgListItemClickListener(CtPgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.onListItemClick((ListView) parent, view, position, id);
    }
}
