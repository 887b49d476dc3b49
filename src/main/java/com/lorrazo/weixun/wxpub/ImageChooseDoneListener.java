/*
 * Done-button handler for the image grid: it copies the values of the owner's selectedItems map
 * into a new ArrayList, sends it to WxPublishActivity as "image_list", and closes the grid.
 */
package com.lorrazo.weixun.wxpub;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 相册选择完成后事件类
 *
 */
final class ImageChooseDoneListener implements View.OnClickListener {
	final ImageChooseActivity owner;

	ImageChooseDoneListener(ImageChooseActivity imageChooseActivity) {
		owner = imageChooseActivity;
	}

	@Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner, WxPublishActivity.class);
        // 把已经打好勾的图片传递回PublishActivity
        intent.putExtra("image_list", new ArrayList<>(owner.selectedItems.values()));
        owner.startActivity(intent);
        owner.onDestroy();
        owner.finish();
    }
}
