/*
 * Click handler that starts member selection on the school OA publish activity each time the
 * attached view is tapped.
 */
package com.lorrazo.weixun.wxpub;

import android.view.View;

final class SchoolOaClickListener implements View.OnClickListener {
    final WxSchoolOAPublishActivity activity;

    SchoolOaClickListener(WxSchoolOAPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickMember();
    }
}
