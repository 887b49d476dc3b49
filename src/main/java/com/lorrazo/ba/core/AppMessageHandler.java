/*
 * Forwards every message it receives to the UserApp given at construction, through its
 * dispatchMessage method.
 */
package com.lorrazo.ba.core;

import android.os.Handler;
import android.os.Message;

final class AppMessageHandler extends Handler {
    private UserApp app;

    AppMessageHandler(UserApp app) {
        this.app = app;
    }

    @Override
    public final void handleMessage(Message message) {
        app.dispatchMessage(message);
    }
}
