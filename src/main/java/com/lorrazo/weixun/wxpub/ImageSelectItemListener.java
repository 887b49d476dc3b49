/*
 * Toggles one image in the grid. A tap on a selected item clears its flag and removes it from
 * selectedItems by imageId. A tap on an unselected item adds it only while the map holds fewer
 * than canAddImageSize entries; otherwise a toast shows the limit.
 */
package com.lorrazo.weixun.wxpub;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorrazo.img.model.ImageItem;

/**
 * 相册选择单张图片点击事件限器
 *
 */
final class ImageSelectItemListener implements AdapterView.OnItemClickListener {
	final ImageChooseActivity owner;

	ImageSelectItemListener(ImageChooseActivity imageChooseActivity) {
		owner = imageChooseActivity;
	}

	@Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ImageItem item = owner.imageList.get(position);
        //如果已经选择，则去掉。否则判断是否超过限制。
        if (item.isSelected) {
            item.isSelected = false;
            owner.selectedItems.remove(item.imageId);
        } else {
            // Example: with canAddImageSize 3 and three entries already, 3 < 3 fails, so the toast
            // path runs.
            if (owner.selectedItems.size() < owner.canAddImageSize) {
                item.isSelected = true;
                owner.selectedItems.put(item.imageId, item);
            } else {
                Toast.makeText(owner, "最多选择" + owner.canAddImageSize + "张图片", Toast.LENGTH_SHORT).show();
                // Returning here skips the button-label and adapter refresh, because nothing
                // changed.
                return;
            }
        }
        owner.doneButton.setText("完成" + "(" + owner.selectedItems.size() + "/" + owner.canAddImageSize + ")");
        owner.imageAdapter.notifyDataSetChanged();
    }
}
