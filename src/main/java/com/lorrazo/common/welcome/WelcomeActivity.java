/*
 * Shows the splash layout and, on the first resume only, starts auto-login if UserApp reports a
 * logged-in user. It then polls every 100 ms until LoginLoader stops running, opens the URL held
 * in the city info APP_SETTINGS.MAIN_ACT_URL and closes.
 */
package com.lorrazo.common.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.login.LoginLoader;
import com.lorrazo.jxt_zyvt.R;

/**
 * 启动界面：有保存的账号时先自动登录（app://auto_login/，同时取得新版本信息），
 * 登录结束后打开应用的主界面 APP_SETTINGS.MAIN_ACT_URL（未登录时它先经过登录界面）。
 */
public class WelcomeActivity extends Activity {
    private final Handler handler = new Handler();
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comm_welcome);
    }

    @Override
    protected void onResume() {
        UserApp.getApp().onActivityResumed(this);
        super.onResume();
        // started keeps a later resume from logging in or opening the main screen a second time.
        if (started)
            return;
        started = true;
        if (UserApp.getApp().isLoggedIn())
            UserApp.gotoUrlNoView(this, "app://auto_login/");
        // The first check runs after onResume returns, from the main thread's queue, and each
        // retry posts the same runnable again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 等自动登录结束
                if (LoginLoader.isRunning()) {
                    handler.postDelayed(this, 100);
                    return;
                }
                UserApp.gotoUrlNoView(WelcomeActivity.this, UserApp.getApp().getCityInfo("APP_SETTINGS.MAIN_ACT_URL"));
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        UserApp.getApp().onActivityPaused(this);
        super.onPause();
    }
}
