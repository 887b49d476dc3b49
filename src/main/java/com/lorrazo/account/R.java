package com.lorrazo.account;

/**
 * The names this package's screens use for the app's resources (com.lorrazo.jxt_zyvt.R).
 */
final class R {
    private R() {
    }

    static final class layout {
        static final int activity_user_agreement = com.lorrazo.jxt_zyvt.R.layout.act_useragreement;
    }

    static final class id {
        static final int close_button = com.lorrazo.jxt_zyvt.R.id.agree_bt;
    }
}
