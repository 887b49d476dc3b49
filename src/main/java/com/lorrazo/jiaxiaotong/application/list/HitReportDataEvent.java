/*
 * Result callbacks for a praise request started from the message action popup; each outcome is
 * reported under the action name.
 */
package com.lorrazo.jiaxiaotong.application.list;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class HitReportDataEvent implements CtDataLoader.OnCtDataEvent {
    final MsgActionPopup popup;
    private final String actionName;

    HitReportDataEvent(MsgActionPopup popup, String actionName) {
        this.popup = popup;
        this.actionName = actionName;
    }

    @Override
    public final void afterFetchData() {

    }

    @Override
    public final void onDataLoaded(CtDataLoader dataLoader) {
        // On success it shows an alert such as "赞操作成功" and reloads the activity's list with
        // refreshData(true).
        UserApp.showAlert(popup.activity, actionName, String.valueOf(actionName) + "操作成功");
        popup.activity.listFragment.refreshData(true);
    }

    @Override
    public final void onDataError(String errMsg) {
        // On error it shows the loader's message in an alert titled with the action name, with no
        // refresh.
        UserApp.showAlert(popup.activity, actionName, errMsg);
    }

    @Override
    public final void onDataCanceled() {
        // On cancel it shows only a toast.
        UserApp.showAppToast(String.valueOf(actionName) + "操作中止");
    }
}
