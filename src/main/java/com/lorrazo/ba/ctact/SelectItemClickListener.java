/*
 * Handles a tap in the single-choice select dialog: closes it and reports the chosen row through
 * AppUrlManager.returnURLResultData. Index i is valid in both the value array and the row list,
 * because doExecSelectItem fills them in the same order.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.lorrazo.ba.core.UserApp;

import java.util.List;
import java.util.Map;

    class SelectItemClickListener implements DialogInterface.OnClickListener {
    private final String[] listVal;
    private final List dataList;
    private final String mode;
    private final Activity activity;
    private final View view;
    private final String url;

    SelectItemClickListener(String[] listVal, List dataList, String mode, Activity activity, View view, String url) {
        this.listVal = listVal;
        this.dataList = dataList;
        this.mode = mode;
        this.activity = activity;
        this.view = view;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UserApp.dismissDialogSafely(dialogInterface);
        String sval = listVal[i];
        Map map = (Map) dataList.get(i);
        // needResMap=1 returns the whole row map under selectitem_itemlist_datarow; any other
        // value, null included, returns the row's value text under selectitem_itemlist_datavalue.
        if ("1".equals(mode))
            AppUrlManager.returnURLResultData(activity, view, url, "selectitem_itemlist_datarow", map);
        else
            AppUrlManager.returnURLResultData(activity, view, url, "selectitem_itemlist_datavalue", sval);
    }
}
