package com.lorrazo.nh_account;

import com.lorrazo.account.RegisterActivity;

/**
 * 本应用的注册界面。
 */
public class NhRegisterActivity extends RegisterActivity {
}
