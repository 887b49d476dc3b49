/*
 * Handles the reply and praise entries of the message action popup, using the message map stored
 * in the static MsgActionPopup.params. Reply points the reply fragment at the message, opens the
 * input area and keyboard, then scrolls the list to the message after a delay. Praise posts a hit
 * request and leaves the outcome to HitReportDataEvent.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.util.HashMap;

final class MsgActionClickListener implements View.OnClickListener {
    final MsgActionPopup popup;

    MsgActionClickListener(MsgActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // The popup is closed before either branch runs, and also for any other view id.
        popup.dismiss();

        if (v.getId() == ViewIds.popupReply) {

            popup.replyFragment = popup.activity.replyFragment;

            if (popup.replyFragment != null) {
                // The message's ID becomes the parent id of the next reply; when there is no
                // fragment this is skipped, but the input area still opens.
                popup.replyFragment.messageSender.parentId = DataUtils.IntParser.toInt(popup.params.get("ID"));
            }

            InputMethodManager inputMethodManager = popup.activity.inputMethodManager;
            EditText contentEdit = popup.activity.contentEdit;

            popup.activity.listContainer.setVisibility(View.VISIBLE);

            contentEdit.requestFocus();
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            popup.activity.faceLayout.setVisibility(View.GONE);

            final View faceLayout = popup.activity.faceLayout;

            // The item's list position comes from the params map; the scroll runs 400 ms later
            // through faceLayout's message queue.
            int index = DataUtils.IntParser.toInt(popup.params.get("_CTPGLIST_ITEM_INDEX"));

            faceLayout.postDelayed(new ScrollToItemRunnable(this, index), 400);

            popup.items.get(0);
        } else if (v.getId() == ViewIds.popupPraise) {

            final CtUrlDataLoader dataLoader = new CtUrlDataLoader();

            dataLoader.setCtDataEvt(new HitReportDataEvent(popup, "赞"));

            dataLoader.custDataUrl = UserApp.getBaseUrl() + "ctweixun.nx?action=hit";

            final HashMap<String, Object> postParams = new HashMap<String, Object>();
            postParams.put("userId", DataUtils.toText(UserApp.getApp().getUserId()));
            // Platform, device id and model are joined with "::", and the app details on the next
            // line are joined the same way.
            postParams.put("devInfo", String.valueOf(UserApp.getApp().getPlatformName()) + "::" + UserApp.getApp().getAppDeviceId() + "::" + UserApp.getApp().getDeviceModelInfo());
            postParams.put("appInfo", String.valueOf(UserApp.getLogTag()) + "::" + UserApp.getAppPackageName() + "::" + UserApp.getAppVersion());
            postParams.put("itemId", DataUtils.IntParser.toInt(popup.params.get("ID")));
            postParams.put("hitType", 1);
            postParams.put("hitTypeName", "赞");
            // tk carries the current time in milliseconds as text.
            postParams.put("tk", Long.toString(System.currentTimeMillis()));

            dataLoader.postParams = postParams;

            dataLoader.init(popup.activity, 1);
            dataLoader.loadData();

            popup.items.get(1);
        }
    }
}
