/*
 * Item-click handler for the album list: it marks the tapped album through
 * ImageBucketChooseActivity.selectBucket, then starts ImageChooseActivity with that album's image
 * list, its name and the owner's remaining image quota as extras.
 */
package com.lorrazo.weixun.wxpub;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/**
 * 相册ITEM点击事件类
 *
 */
final class ImageBucketItemClickListener implements AdapterView.OnItemClickListener {
	final ImageBucketChooseActivity owner;

	ImageBucketItemClickListener(ImageBucketChooseActivity imageBucketChooseActivity) {
		owner = imageBucketChooseActivity;
	}

	@Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ImageBucketChooseActivity.selectBucket(owner, position);
        Intent intent = new Intent(owner, ImageChooseActivity.class);
        // The cast picks the Serializable overload of putExtra, so imageList's runtime type must
        // implement Serializable or this line throws ClassCastException.
        intent.putExtra("image_list", (Serializable) owner.bucketList.get(position).imageList);
        intent.putExtra("buck_name", owner.bucketList.get(position).bucketName);
        //最多还可选择图片数
        intent.putExtra("can_add_image_size", owner.canAddImageSize);
        owner.startActivity(intent);
    }
}
