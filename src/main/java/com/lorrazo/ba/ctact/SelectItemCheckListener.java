/*
 * Records checkbox toggles in the multi-choice select dialog by writing 1 or 0 to the tapped row's
 * check_field + "_new" entry. The original check field is never touched, so it can be compared
 * with the new state.
 */
package com.lorrazo.ba.ctact;

import android.content.DialogInterface;

import java.util.List;
import java.util.Map;

    class SelectItemCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    private final List dataList;
    private final String checkField;

    SelectItemCheckListener(List dataList, String checkField) {
        this.dataList = dataList;
        this.checkField = checkField;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
        Map map = (Map)dataList.get(i);
        map.put(checkField+"_new", b ? 1 : 0);
    }
}
