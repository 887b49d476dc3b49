/*
 * Thread that logs an error and shows a long toast. It prepares its own Looper because a toast
 * needs one on the calling thread, then loops so the thread stays alive.
 */
package com.lorrazo.ba.core;

import android.os.Looper;
import android.util.Log;

final class ErrorReportThread extends Thread {
    private final String errorMessage;
    private AppHolder holder;

    ErrorReportThread(AppHolder appHolder, String message) {
        holder = appHolder;
        errorMessage = message;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Log.e(AppHolder.TAG, "程序出现异常：" + errorMessage);
        UserApp.showLongToast(holder.context, "应用程序出现异常，请重新启动尝试，如多次出现请与开发商联系！");
        Looper.loop();
    }
}
