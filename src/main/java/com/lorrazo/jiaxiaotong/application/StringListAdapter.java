/*
 * TextListAdapter specialised to String items, used by ItemPopupWindow.
 */
package com.lorrazo.jiaxiaotong.application;

import android.content.Context;

public final class StringListAdapter extends TextListAdapter<String> {
	public StringListAdapter(Context context) {
		super(context);
	}
}
