/*
 * Runs a logout request. The static logout method builds an instance, and startLogout shows a
 * progress dialog the user cannot cancel, builds the logout URL and starts LogoutRequest in the
 * background. LogoutRequest closes the dialog and hands either the JSON result or the thrown error
 * to handleResult on the UI thread. The progressDialog and logoutUrl fields are shared with
 * CancelKeyListener and DismissListener.
 */
package com.lorrazo.ba.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;

public class Logout {

    public interface LogoutListener {
        void afterLogout();
    }

    public static void logout(Context ctx, LogoutListener listener) {
        try {
            // The instance is created through logoutClass so a subclass can be swapped in. Any
            // failure here or in startLogout is printed and swallowed, and the listener is then
            // never called.
            Logout inst = (Logout) logoutClass.newInstance();
            if (ctx == null) ctx = UserApp.getApp();
            inst.context = ctx;
            inst.listener = listener;
            inst.silent = false;
            inst.startLogout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Class<?> logoutClass = Logout.class;
    private Context context;
    private boolean silent;
    private LogoutListener listener;

    private void startLogout() {
        progressDialog = UserApp.createProgressDialog(context);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        progressDialog.setMessage("正在注销...");
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new CancelKeyListener(this));
        progressDialog.setOnDismissListener(new DismissListener(this));
        UserApp.showDialogSafely(progressDialog);
        // The current time in milliseconds is appended as tk, so each logout URL differs.
        logoutUrl = UserApp.getBaseUrl() + UserApp.logoutPath + "&tk=" + Long.toString(System.currentTimeMillis());
        UserApp.getApp().beforeLogout();
        new LogoutRequest().execute(logoutUrl);
    }

    ProgressDialog progressDialog = null;
    String logoutUrl;

    public static Object fetchUrl(String url) {
        return NetUtil.getJson(url, UserApp.getApp(),0);
    }

    final class LogoutRequest extends AsyncTask<String, Integer, Object> {

        @Override
        protected final Object doInBackground(String... args) {
            Object ret;
            try {
                ret = fetchUrl(args[0]);
            } catch(Throwable t) {
                ret = t;
            }
            return ret;
        }

        @Override
        protected final void onPostExecute(Object result) {
            UserApp.dismissDialogSafely(progressDialog);
            Logout.this.handleResult(result);
        }

    }

    public final void handleResult(Object result) {
        // Cancelled or interrupted requests end without any message. On success, the stored user
        // info is reset and saved before the listener runs, and the app's afterLogout runs last.
        if (UserApp.isCancelOrInterrupt(result)) return;
        if (result instanceof Throwable) {
            if (!silent)
                UserApp.showShortToast(context,"注销出错-"+((Throwable)result).getMessage());
        } else {
            if (!silent) {
                UserApp.getApp().resetUserInfo();
                UserApp.getApp().saveUserInfo();
                if (listener!=null) listener.afterLogout();
            } else if (listener!=null) listener.afterLogout();
            UserApp.getApp().afterLogout();
        }
    }
}
