package com.lorrazo.account;

import android.app.Activity;

/**
 * 注册界面；registerActivityClass 是登录界面打开的注册界面类。
 */
public class RegisterActivity extends Activity {
    public static Class<?> registerActivityClass = RegisterActivity.class;
}
