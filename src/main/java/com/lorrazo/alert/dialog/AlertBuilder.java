/*
 * A plain AlertDialog.Builder subtype that adds nothing beyond its context constructor.
 */
package com.lorrazo.alert.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 应用的对话框构造器（NhJxtApp.createDialogBuilder）。
 */
public class AlertBuilder extends AlertDialog.Builder {
    public AlertBuilder(Context context) {
        super(context);
    }
}
