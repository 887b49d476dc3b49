/*
 * Click handler for the album list's back button: it opens WxPublishActivity, then calls the
 * owning activity's onDestroy and finish so the album chooser is closed behind it.
 */
package com.lorrazo.weixun.wxpub;

import android.content.Intent;
import android.view.View;

/**
 * 相册界面返回点击事件类
 *
 */
final class ImageBucketBackClickListener implements View.OnClickListener {
	final ImageBucketChooseActivity owner;

	ImageBucketBackClickListener(ImageBucketChooseActivity imageBucketChooseActivity) {
		owner = imageBucketChooseActivity;
	}

	@Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner, WxPublishActivity.class);
        owner.startActivity(intent);
        owner.onDestroy();
        owner.finish();
    }
}
