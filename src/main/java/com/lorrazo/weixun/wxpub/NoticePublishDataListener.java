/*
 * Loader callback for posting a notice. Cancellation and errors only show a toast, and the error
 * text itself is not displayed. A successful load hands control to the shared notice data's
 * onPosted.
 */
package com.lorrazo.weixun.wxpub;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class NoticePublishDataListener implements CtDataLoader.OnCtDataEvent {
    final WxNoticePublishActivity activity;
    NoticePublishDataListener(WxNoticePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterFetchData() {
    }

    @Override
    public void onDataCanceled() {
        UserApp.showAppToast("发布操作中止");
    }

    @Override
    public void onDataError(String errMsg) {
        UserApp.showAppToast("发布出错");
    }

    @Override
    public void onDataLoaded(CtDataLoader dataLoader) {
        WxNoticePublishActivity.noticeData.onPosted();
    }
}
