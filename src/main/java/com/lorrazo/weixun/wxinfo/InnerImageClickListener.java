/*
 * Opens the image viewer for a tapped list item. It passes the task's image and thumbnail URL
 * lists along with a 1-based start position.
 */
package com.lorrazo.weixun.wxinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.img.ImageActivity;

// 图片列表中的网络图片被点击后的回调
final class InnerImageClickListener implements AdapterView.OnItemClickListener {
    final WxMsgInfoActivity.WxMsgInfoImageTask holder;

    InnerImageClickListener(WxMsgInfoActivity.WxMsgInfoImageTask task) {
    	holder = task;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // The context and both lists are read from the task when the tap happens, not when the
        // listener is built.
        Intent intent = new Intent(holder.context, ImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("images", holder.imageUrls);
        bundle.putStringArrayList("images2", holder.thumbUrls);
        bundle.putString("type", "net");
        // Adapter positions start at 0 and the viewer gets them shifted by one, so the first item
        // (i = 0) is sent as pos 1.
        bundle.putInt("pos", i + 1);
        intent.putExtras(bundle);
        holder.context.startActivity(intent);
    }
}
