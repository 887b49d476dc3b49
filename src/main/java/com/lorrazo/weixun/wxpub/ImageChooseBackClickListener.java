/*
 * Back-button handler for the image grid: it returns to WxPublishActivity without passing any
 * selection, then calls the owner's onDestroy and finish to close the grid.
 */
package com.lorrazo.weixun.wxpub;

import android.content.Intent;
import android.view.View;

/**
 * 相册选择界面返回时点击事件类
 *
 */
final class ImageChooseBackClickListener implements View.OnClickListener {
	final ImageChooseActivity owner;

	ImageChooseBackClickListener(ImageChooseActivity imageChooseActivity) {
		owner = imageChooseActivity;
	}

	@Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner, WxPublishActivity.class);
        owner.startActivity(intent);
        owner.onDestroy();
        owner.finish();
    }
}
