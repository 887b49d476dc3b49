/*
 * Opens the image viewer when a picture in an adapter view is tapped. It sends the two URL lists
 * it was built with, the fixed type "net" and the tapped position.
 */
package com.lorrazo.weixun.wxinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.img.ImageActivity;

import java.util.ArrayList;

// 网络图片被点击后的回调
final class NetImageClickListener implements AdapterView.OnItemClickListener {
    final WxMsgInfoActivity activity;

    /**
     * Both lists are fixed at construction and the same references are put into every tap's
     * bundle. imageUrls goes under "images" and thumbUrls under "images2".
     */
    private final ArrayList imageUrls;
    private final ArrayList thumbUrls;

    NetImageClickListener(WxMsgInfoActivity activity, ArrayList imageUrls, ArrayList thumbUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.thumbUrls = thumbUrls;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        Intent intent = new Intent(activity, ImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("images", imageUrls);
        bundle.putStringArrayList("images2", thumbUrls);
        bundle.putString("type", "net");
        // The position is shifted by one for the viewer; for example, tapping the third item (i =
        // 2) sends pos 3.
        bundle.putInt("pos", i + 1);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
