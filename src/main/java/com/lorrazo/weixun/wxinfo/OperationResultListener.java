/*
 * Reports the outcome of a named async operation. Success and failure are shown in a dialog titled
 * with the operation name, and success also reloads the replies. A cancel only shows a toast.
 */
package com.lorrazo.weixun.wxinfo;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

// 通用的异步操作结果监听器：以对话框显示处理结果（成功/失败），成功后重新载入回复列表
final class OperationResultListener implements CtDataLoader.OnCtDataEvent {
    /**
     * This name is both the dialog title and the prefix of the success and cancel messages.
     */
    private final String operationName;
    final WxMsgInfoActivity activity;

    OperationResultListener(WxMsgInfoActivity activity, String operationName) {
        this.activity = activity;
        this.operationName = operationName;
    }

	@Override
	public void afterFetchData() {
	}

	@Override
	public void onDataError(String errMsg) {
        UserApp.showAlert(activity, operationName, errMsg);
	}

	@Override
	public void onDataLoaded(CtDataLoader loader) {
        UserApp.showAlert(activity, operationName, operationName + "操作成功");
        // The success dialog is shown first, and then the replies are reloaded with the flag set
        // to true.
        activity.loadReplies(true);
	}

	@Override
	public void onDataCanceled() {
		UserApp.showAppToast(operationName + "操作中止");
	}
}
