/*
 * Opens the image viewer for a tapped cell in a picture grid. It sends the URL lists given at
 * construction and a start position that allows for a four-picture layout. The bundle keys and the
 * "net" type match the other click listeners in this package.
 */
package com.lorrazo.weixun.wxinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.img.ImageActivity;

import java.util.ArrayList;

// 网络图片被点击后的回调
final class NetImageGridClickListener implements AdapterView.OnItemClickListener {
    final WxMsgInfoActivity activity;

    private final ArrayList imageUrls;

    private final ArrayList thumbUrls;

    NetImageGridClickListener(WxMsgInfoActivity activity, ArrayList imageUrls, ArrayList thumbUrls) {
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
        // The position is 1-based for the viewer; four pictures have a placeholder at item 2, so
        // items 3 and 4 open pictures 3 and 4.
        bundle.putInt("pos", imageUrls.size() == 4 && i >= 3 ? i : i + 1);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
