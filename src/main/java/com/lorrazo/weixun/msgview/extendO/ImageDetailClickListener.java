/*
 * Opens ImageActivity for a tapped grid cell. It takes both image lists from the view holder and
 * the activity from the holder's owner, sets the type to net, and sets pos to the 1-based
 * position, so the first cell gives pos 1.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.img.ImageActivity;

final class ImageDetailClickListener implements
        AdapterView.OnItemClickListener {
    final ExtendOMsgView.ViewHolder holder;

    ImageDetailClickListener(ExtendOMsgView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(holder.owner.activity, ImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("images", holder.images);
        bundle.putStringArrayList("images2", holder.images2);
        bundle.putString("type", "net");
        bundle.putInt("pos", position+1);
        intent.putExtras(bundle);
        holder.owner.activity.startActivity(intent);
    }
}
