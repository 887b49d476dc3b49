/*
 * Routes data-loader outcomes for the password change screen back to ChangePasswordActivity: a
 * cancel or an error becomes an error message, and a loaded result is handed on.
 */
package com.lorrazo.account;

import com.lorrazo.ba.ctact.CtDataLoader;

final class ChangePasswordDataListener implements CtDataLoader.OnCtDataEvent {
    final ChangePasswordActivity activity;
    
    ChangePasswordDataListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataCanceled() {
        this.activity.showError("操作中止");
    }

    @Override
    public final void onDataError(String errorMsg) {
        this.activity.showError(errorMsg);
    }

    @Override
    public final void onDataLoaded(CtDataLoader loader) {
        // A load that produced no data map is ignored, so neither an error nor a result is shown.
        if (loader.getCurrentDataMap() != null) {
            ChangePasswordActivity.handlePasswordResult(this.activity, loader);
        }
    }

    @Override
    public final void afterFetchData() {}
}
