/*
 * Takes the image Uri chosen in a PhotoPicker and has the write fragment's ChatPoster upload it,
 * setting contentType to 2 before the upload starts.
 */
package com.lorrazo.weixun.wxwrite;

import android.net.Uri;

import com.lorrazo.weixun.photo.PhotoPicker;

final class PhotoPickListener implements PhotoPicker.Callback {
    final WxWriteFragment fragment;

    PhotoPickListener(WxWriteFragment wxWriteFragment) {
        this.fragment = wxWriteFragment;
    }

    @Override
    public final void onImagePicked(Uri uri) {
        this.fragment.messageSender.contentType = 2;
        this.fragment.messageSender.uploadFile(uri);
    }
}
