/*
 * Confirm handler for removing one photo from the extended publish draft. It drops the image from
 * the shared list, deletes the matching attachment under the current session id, clears its saved
 * preference slot and redraws the photo views.
 */
package com.lorrazo.weixun.wxpub;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ExtendedPublishDeletePicListener implements DialogInterface.OnClickListener {
	final WxExtendedOPublishActivity activity;
	/**
	 * This position is 1-based. Position 1 maps to list index 0 and attachment id "0".
	 */
	private final int position;

	ExtendedPublishDeletePicListener(WxExtendedOPublishActivity activity,
			int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		WxExtendedOPublishActivity.attachedImages.remove(position - 1);

		String attachSessionId = WxExtendedOPublishActivity.publishData.attachSessionId;

		WxExtendedOPublishActivity.publishData.deleteAttachment(attachSessionId,
				(position - 1) + "");

		try {
			SharedPreferences sp = activity.getSharedPreferences(
					"fabuextendedoperationinfo", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			// the slots are saved as pic0..pic8: the photo at 1-based position is pic(position-1)
			editor.putString("pic" + (position - 1), null);

			editor.commit();
		} catch (Exception err) {
			err.printStackTrace();
		}

		// The redraw happens even if saving the preference failed.
		activity.refreshPhotoViews();
	}
}
