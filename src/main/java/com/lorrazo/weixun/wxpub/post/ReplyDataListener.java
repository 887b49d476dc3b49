/*
 * Relays loader events for one OaFileReplyTask. Success, cancel and post-fetch go to the task's
 * loadListener when one is set. Success also runs the task's onPosted afterwards.
 */
package com.lorrazo.weixun.wxpub.post;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class ReplyDataListener implements CtDataLoader.OnCtDataEvent {
    final OaFileReplyTask task;

    ReplyDataListener(OaFileReplyTask oaReplyTask) {
        this.task = oaReplyTask;
    }

    @Override
    public final void onDataLoaded(CtDataLoader loader) {
        if (this.task.loadListener != null) {
            this.task.loadListener.onDataLoaded(loader);
        }
        this.task.onPosted();
    }

    @Override
    public final void onDataError(String err) {
        // Errors only show the message as a toast, and neither loadListener nor onPosted is
        // called.
        UserApp.showAppToast(err);
    }

    @Override
    public final void onDataCanceled() {
        if (this.task.loadListener != null) {
            this.task.loadListener.onDataCanceled();
        } else {
            // With no loadListener to tell, the cancel is shown to the user as a toast instead.
            UserApp.showAppToast("发布操作中止");
        }
    }

    @Override
    public final void afterFetchData() {
        if (this.task.loadListener != null) {
            this.task.loadListener.afterFetchData();
        }
    }
}
