/*
 * Dialog button handler that discards the saved extended-publish draft and closes the screen. It
 * nulls the title, content, attachment session id and the nine photo slots in the
 * "fabuextendedoperationinfo" preferences, and empties the activity's shared static image list.
 */
package com.lorrazo.weixun.wxpub;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ExtendedPublishClearDialogListener implements DialogInterface.OnClickListener {
	final WxExtendedOPublishActivity activity;

	ExtendedPublishClearDialogListener(WxExtendedOPublishActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			SharedPreferences sp = activity.getSharedPreferences(
					"fabuextendedoperationinfo", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("txtTitle", null);
			editor.putString("txtContent", null);
			editor.putString("attachSessionId", null);

			if (WxExtendedOPublishActivity.attachedImages.size() != 0) {
				WxExtendedOPublishActivity.attachedImages.clear();
			}

			for (int i = 0; i < 9; i++) {
				editor.putString("pic" + i, null);
			}
			editor.commit();
		} catch (Exception err) {
			err.printStackTrace();
		}

		// Finishing runs even when clearing throws, because the exception is only printed.
		activity.finish();
	}
}
