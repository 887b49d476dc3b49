/*
 * OK button of the multi-choice select dialog: returns the whole row list, whose _new entries hold
 * the final check states, under selectitem_itemlist_datalist. It does not dismiss the dialog
 * itself.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

    class SelectedItemsClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final View view;
    private final String url;
    private final List dataList;

    SelectedItemsClickListener(Activity activity, View view, String url, List dataList) {
        this.activity = activity;
        this.view = view;
        this.url = url;
        this.dataList = dataList;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppUrlManager.returnURLResultData(activity, view, url, "selectitem_itemlist_datalist", dataList);
    }
}
