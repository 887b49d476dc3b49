package com.lorrazo.weixun.wxpub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.weixun.WxResourceIds;

/**
 * On a long press, picks an attachment when none is shown, or else asks whether to delete the
 * current one.
 */
final class SchoolOaAttachLongClickListener implements View.OnLongClickListener {
    private final TextView textView;
    final WxSchoolOAPublishActivity activity;
    SchoolOaAttachLongClickListener(WxSchoolOAPublishActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public boolean onLongClick(View view) {
        ImageView imageproce = this.activity.attachIcon;
        Drawable imageproceD = imageproce.getDrawable();
        Drawable imageproceNoD = this.activity.getResources().getDrawable(WxResourceIds.WxDrawableIds.noAttachment);
        // no attachment yet: pick one, otherwise offer to delete the current one
        if (imageproceD.getConstantState().equals(imageproceNoD.getConstantState())) {
            WxSchoolOAPublishActivity.publishData.chooseFile();
        } else {
            Context showDialogContex = this.activity;
            UserApp.showDialogSafely(UserApp.createAlertBuilder(showDialogContex).setTitle("是否删除附件")
                    .setMessage("确定要删除附件吗？")
                    .setPositiveButton("是", new SchoolOaDeleteAttachListener(this, textView))
                    .setNegativeButton("否", null).create());
        }
        // Consuming the long press keeps a normal click from also firing.
        return true;
    }
}
