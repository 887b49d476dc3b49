/*
 * Dialog click listener whose onClick does nothing; it only keeps the DateTimePickerHelper given
 * to its constructor.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final DateTimePickerHelper owner;

	EmptyDialogClickListener(DateTimePickerHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
