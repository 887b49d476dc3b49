/*
 * Long-press handler for the school OA screen's single attachment. It decides from the icon alone
 * whether an attachment exists. When the placeholder is showing it starts file selection;
 * otherwise it asks for confirmation before a deletion that blanks the given text view.
 */
package com.lorrazo.weixun.wxpub;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.weixun.WxResourceIds;

final class SchoolOaAttachLongClickListener implements View.OnLongClickListener {
    private final TextView textView;
    final WxSchoolOAPublishActivity activity;
    SchoolOaAttachLongClickListener(WxSchoolOAPublishActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public boolean onLongClick(View view) {
        ImageView icon = this.activity.attachIcon;
        Drawable iconDrawable = icon.getDrawable();
        Drawable noAttachmentDrawable = this.activity.getResources().getDrawable(WxResourceIds.WxDrawableIds.noAttachment);
        // no attachment yet: pick one, otherwise offer to delete the current one
        if (iconDrawable.getConstantState().equals(noAttachmentDrawable.getConstantState())) {
            WxSchoolOAPublishActivity.publishData.chooseFile();
        } else {
            UserApp.showDialogSafely(UserApp.createAlertBuilder(this.activity).setTitle("是否删除附件")
                    .setMessage("确定要删除附件吗？")
                    .setPositiveButton("是", new SchoolOaDeleteAttachListener(this, textView))
                    .setNegativeButton("否", null).create());
        }
        // Returning true consumes the long press.
        return true;
    }
}
