/*
 * Posted to the app's handler to report a finished login.
 */
package com.lorrazo.ba.login;

import com.lorrazo.ba.core.UserApp;

final class LoginDoneTask implements Runnable {
    @Override
    public final void run() {
        UserApp.getApp().afterLogin(true);
    }
}
