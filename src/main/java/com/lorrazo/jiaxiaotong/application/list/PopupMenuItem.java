/*
 * Menu entry holding a label and a drawable resolved from its resource id in the constructor, so
 * an invalid id fails there.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class PopupMenuItem {
    public CharSequence text;
    public Drawable icon;

    public PopupMenuItem(Context context, CharSequence text, int icon) {
        this.text = text;
        this.icon = context.getResources().getDrawable(icon);
    }
}
