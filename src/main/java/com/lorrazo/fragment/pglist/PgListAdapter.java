package com.lorrazo.fragment.pglist;

import android.view.View;
import android.view.ViewGroup;

import com.lorrazo.ba.ctact.CtListViewAdapter;

import java.util.Map;

/** The rows of a paged list; each row's map also holds its position, as _CTPGLIST_ITEM_INDEX. */
public class PgListAdapter extends CtListViewAdapter {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> itemMap = getItemMap(position);
        // The index is stored before the base class builds the row, so it is in place when the row
        // is filled; a row without a map is skipped.
        if (itemMap != null)
            itemMap.put("_CTPGLIST_ITEM_INDEX", position);
        return super.getView(position, convertView, parent);
    }
}
