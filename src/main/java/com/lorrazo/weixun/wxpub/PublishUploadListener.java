/*
 * Photo-picker callback that first shows the chosen image on the main publish activity. It then
 * starts its upload through the shared publish state.
 */
package com.lorrazo.weixun.wxpub;

import android.net.Uri;

import com.lorrazo.weixun.photo.PhotoPicker;

final class PublishUploadListener implements PhotoPicker.Callback {
    final WxPublishActivity activity;
    PublishUploadListener(WxPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImagePicked(Uri uri) {
        this.activity.addPicture(uri);
        WxPublishActivity.pubState.uploadFile(uri);
    }
}
