/*
 * Opens ImageActivity when a chat image is tapped, passing the message view's thumbnail list as
 * images, its medium-size list as images2, the type net, and the 1-based position of the tapped
 * image, found by matching its URL.
 */
package com.lorrazo.weixun.msgview.c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrazo.img.ImageActivity;

import java.util.ArrayList;

final class ImageClickListener implements View.OnClickListener {
    final ImageMessageView messageView;
    private final String url;

    ImageClickListener(ImageMessageView messageView, String url) {
        this.messageView = messageView;
        this.url = url;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(messageView.activity, ImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("images", (ArrayList<String>) messageView.images);
        bundle.putStringArrayList("images2", (ArrayList<String>) messageView.middleImages);
        bundle.putString("type", "net");
        // The scan does not break, so the last equal entry wins. For example, a URL at index 2
        // gives pos 3, and a URL not in the list leaves pos unset.
        for (int i = 0; i < messageView.images.size(); i++) {
            if (url.equals(messageView.images.get(i))) {
                bundle.putInt("pos", i+1);
            }
        }
        intent.putExtras(bundle);
        messageView.activity.startActivity(intent);
    }
}
