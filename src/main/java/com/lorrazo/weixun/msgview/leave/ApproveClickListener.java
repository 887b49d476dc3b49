package com.lorrazo.weixun.msgview.leave;

import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataLoader;

final class ApproveClickListener implements View.OnClickListener {
    final LeaveRequestBinder owner;
    private final String itemId;
    private final TextView statusView;
    private final String parentId;

    ApproveClickListener(LeaveRequestBinder owner, String parentId, String itemId,
            TextView statusView) {
        this.owner = owner;
        this.parentId = parentId;
        this.itemId = itemId;
        this.statusView = statusView;
    }

    @Override
	public final void onClick(View v) {
		CtUrlDataLoader l = new CtUrlDataLoader();
		l.setCtDataEvt(new ApproveDataListener(owner,statusView));
		l.custDataUrl = UserApp.getBaseUrl()+"ctuser.nx?action=setQuestForLeaveState&type=101&apptype=JXT_ANDROID&userId="+
				UserApp.getApp().getUserId()+"&jzId=" + parentId + "&itemId=" + itemId + "&state="+1;
		l.init(owner.activity, 1);
		l.refreshData();
	}
}
