/*
 * Runs after a logout completes: it clears and stores the user info, then reports the result to
 * the return URL given when the logout began.
 */
package com.lorrazo.account;

import android.app.Activity;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.login.Logout;

final class LogoutCallback implements Logout.LogoutListener {
    final LoginActivity.LoginHelper loginHelper;
    private final Activity activity;
    private final String returnUrl;
    
    LogoutCallback(LoginActivity.LoginHelper loginHelper, Activity activity, String url) {
        this.loginHelper = loginHelper;
        this.activity = activity;
        this.returnUrl = url;
    }

    @Override
    public final void afterLogout() {
        // Stores the current time under MYINFO_UPDATE, so code reading that key can tell the user
        // info changed.
        UserApp.getApp().putCityValue("MYINFO_UPDATE", System.currentTimeMillis());
        // The reset comes before the save, so the stored user info is the cleared state.
        UserApp.getApp().resetUserInfo();
        UserApp.getApp().saveUserInfo();
        UserApp.showAppToast("注销成功!");
        AppUrlManager.returnURLResultData(this.activity, null, this.returnUrl, "app://logout/", "1");
    }
}
