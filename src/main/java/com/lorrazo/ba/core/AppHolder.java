/*
 * Installs itself as the process-wide default handler for uncaught exceptions and keeps the
 * previous handler. For each crash it first reports the error through UserApp, then starts a
 * thread to tell the user. Only after that does it pass the exception to the previous handler,
 * which normally ends the process.
 */
package com.lorrazo.ba.core;

import android.content.Context;

/**
 * Catches the app's uncaught exceptions: reports them to the plug-ins and tells the user
 * through ErrorReportThread.
 */
public class AppHolder implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "AppHolder";
    private static final AppHolder instance = new AppHolder();
    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static AppHolder getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is read just before this object replaces it, so the chain to that
        // handler is kept.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        UserApp.getApp().reportError(ex);
        new ErrorReportThread(this, String.valueOf(ex)).start();
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
