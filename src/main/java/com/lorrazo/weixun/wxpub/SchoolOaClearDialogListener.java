/*
 * Dialog button handler that erases the saved school OA draft. It nulls the title, content, member
 * text and attachment session id in the "pubschooloa" preferences, then finishes the activity.
 */
package com.lorrazo.weixun.wxpub;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SchoolOaClearDialogListener implements DialogInterface.OnClickListener {
	final WxSchoolOAPublishActivity activity;

	SchoolOaClearDialogListener(WxSchoolOAPublishActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			SharedPreferences sp = activity.getSharedPreferences(
					"pubschooloa", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("txtTitle", null);
			editor.putString("txtContent", null);
			editor.putString("txtMember", null);
			editor.putString("attachSessionId", null);
			editor.commit();
		} catch (Exception err) {
			err.printStackTrace();
		}

		// Finishing happens even if the commit throws, because the exception is only printed.
		activity.finish();
	}
}
