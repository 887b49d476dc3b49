/*
 * Photo-picker callback that first adds the chosen image to the extended publish activity's
 * display. It then starts its upload through the shared publish data.
 */
package com.lorrazo.weixun.wxpub;

import android.net.Uri;

import com.lorrazo.weixun.photo.PhotoPicker;

final class ExtendedPublishUploadListener implements PhotoPicker.Callback {
	final WxExtendedOPublishActivity activity;

	ExtendedPublishUploadListener(WxExtendedOPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImagePicked(Uri uri) {
		activity.addPhoto(uri);
		WxExtendedOPublishActivity.publishData.uploadFile(uri);
	}
}
