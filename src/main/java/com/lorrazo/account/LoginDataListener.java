/*
 * Reacts to the outcome of the login request for LoginActivity: a cancel or an error is reported,
 * while success syncs favorites, flags the login state, optionally opens a return URL and closes
 * the screen.
 */
package com.lorrazo.account;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.common.helpers.FavoriteManager;

final class LoginDataListener implements CtDataLoader.OnCtDataEvent {
    final LoginActivity activity;
    
    LoginDataListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataCanceled() {
        LoginActivity.onLoginCanceled();
    }

    @Override
    public final void onDataError(String errorMsg) {
        UserApp.showAlert(this.activity, "登录失败", errorMsg);
    }

    @Override
    public final void onDataLoaded(CtDataLoader loader) {
        LoginActivity act = this.activity;
        FavoriteManager.syncFavorites(act);
        // Stores a marker among the city values, so code reading this key can notice that the
        // login state may have changed.
        UserApp.getApp().putCityValue("lastLoginStatMayChanged", "1");
        UserApp.showShortToast(act, "登录成功");
        String returnUrl = act.getIntent().getStringExtra("returnurl");
        // Only a non-empty returnurl extra triggers navigation; the activity finishes in either
        // case.
        if (returnUrl != null && returnUrl.length() > 0) {
            AppUrlManager.gotoURL(act, null, returnUrl);
        }
        act.finish();
    }

    @Override
    public final void afterFetchData() {}
}
