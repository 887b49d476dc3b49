/*
 * Routes data-loader outcomes for VerPwdActivity: a cancel or an error shows an error message, and
 * the data map of a loaded result goes to handleResult.
 */
package com.lorrazo.account;

import com.lorrazo.ba.ctact.CtDataLoader;

final class VerPwdDataListener implements CtDataLoader.OnCtDataEvent {
    final VerPwdActivity activity;
        
    VerPwdDataListener(VerPwdActivity activity) {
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
        // A null data map is skipped, so that load ends with no message at all.
        if (loader.getCurrentDataMap() != null) {
            this.activity.handleResult(loader.getCurrentDataMap());
        }
    }
    
    @Override
    public final void afterFetchData() {}
}
