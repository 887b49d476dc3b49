/*
 * Opens ImageActivity when a grid cell is tapped, passing the constructor's two lists as images
 * and images2, the type net, and a pos one above the tapped position, so the first cell opens at
 * pos 1.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.img.ImageActivity;

import java.util.ArrayList;

final class ImageItemPlainClickListener implements AdapterView.OnItemClickListener {
    final ExtendOMsgView messageView;
    private final ArrayList images;
    private final ArrayList images2;

    ImageItemPlainClickListener(ExtendOMsgView messageView, ArrayList images, ArrayList images2) {
        this.messageView = messageView;
        this.images = images;
        this.images2 = images2;
    }

    @Override
    @SuppressLint("NewApi")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(messageView.activity, ImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("images", images);
        bundle.putStringArrayList("images2", images2);
        bundle.putString("type", "net");
        bundle.putInt("pos", position+1);
        intent.putExtras(bundle);
        messageView.activity.startActivity(intent);
    }
}
