/*
 * Opens ImageActivity from a grid tap with the two lists given at construction and the type net,
 * but maps the tapped position to pos with an offset from the fourth cell on.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.img.ImageActivity;

import java.util.ArrayList;

final class ImageItemOffsetClickListener implements AdapterView.OnItemClickListener {
    final ExtendOMsgView messageView;
    private final ArrayList images;
    private final ArrayList images2;

    ImageItemOffsetClickListener(ExtendOMsgView messageView, ArrayList images, ArrayList images2) {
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
        // Positions 0 to 2 give pos 1 to 3; from position 3 on, pos equals the position, so
        // positions 3 and 4 give 3 and 4.
        if(position>=3){
            bundle.putInt("pos", position);
        }else{
            bundle.putInt("pos", position+1);
        }
        intent.putExtras(bundle);
        messageView.activity.startActivity(intent);
    }
}
