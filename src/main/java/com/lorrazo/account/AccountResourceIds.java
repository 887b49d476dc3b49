package com.lorrazo.account;

import com.lorrazo.jxt_zyvt.R;

/**
 * The names the account screens use for the app's resources.
 */
final class AccountResourceIds {
    private AccountResourceIds() {
    }

    /**
     * Named like R.layout, so callers write AccountResourceIds.layout.findPassword.
     */
    static final class layout {
        static final int findPassword = R.layout.act_find_password;
    }
}
