package com.lorrazo.weixun.msgview.leave;

import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class ApproveDataListener implements CtDataLoader.OnCtDataEvent{
    final LeaveRequestBinder owner;
    private final TextView statusView;

    ApproveDataListener(LeaveRequestBinder owner, TextView statusView) {
        this.owner = owner;
        this.statusView = statusView;
    }

    @Override
	public final void onDataLoaded(CtDataLoader dataLoader) {
        statusView.setText("已阅");
    }
	@Override
	public final void onDataError(String errMsg) {
		UserApp.showAppToast("提交操作失败！"); 
	}
	@Override
	public final void onDataCanceled() {
		UserApp.showAppToast("提交操作中止！"); 
	}
	@Override
	public final void afterFetchData() {
	}
}
