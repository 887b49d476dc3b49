/*
 * Logout callback that clears the app's user info and then saves it, so the cleared state is what
 * persists.
 */
package com.lorrazo.ba.ctact;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.login.Logout;

    class ResetUserInfoLogoutListener implements Logout.LogoutListener {
        @Override
        public void afterLogout() {
            UserApp.getApp().resetUserInfo();
            UserApp.getApp().saveUserInfo();
        }
    }
