/*
 * Sends board posts to the newBbsMsg endpoint with the base parameters unchanged. After a
 * successful post it marks the board data as changed, shows a confirmation dialog and closes the
 * screen 1.5 seconds later through PostDialogDismisser.
 */
package com.lorrazo.weixun.wxpub.post;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.weixun.WxResourceIds;

import java.util.Map;

public final class BbsPoster
extends BasePoster
{
    /**
     * Static, so each new BbsPoster replaces it. onPosted inflates the dialog layout through it.
     */
    static Activity hostActivity;

    public BbsPoster(Activity host)
    {
        super(host);
        hostActivity = host;
    }

    @Override
	public final String getUrl()
    {
        return UserApp.getBaseUrl() + "ctweixun.nx?action=newBbsMsg";
    }

    @Override
	protected final void fillParams(Map<String, Object> params)
    {
        super.fillParams(params);
    }

    @Override
	public final void onPosted()
    {
        UserApp.getApp().incDataUpdateCounter("WXBBS");
        UserApp.getApp().incDataUpdateCounter("WXBBS_" + UserApp.getApp().getUserId());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = hostActivity.getLayoutInflater().inflate(WxResourceIds.WxLayoutIds.postDialogLayout, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        UserApp.showDialogSafely(dialog);
        // Close the confirmation dialog and the activity after a short delay
        activity.findViewById(android.R.id.content).postDelayed(new PostDialogDismisser(dialog, activity), 1500L);
    }
}
