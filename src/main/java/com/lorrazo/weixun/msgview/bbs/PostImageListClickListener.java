/*
 * Opens ImageActivity at the tapped cell of a grid whose positions match the picture lists one to
 * one. PostItemRenderer uses it for every picture count except one and four.
 */
package com.lorrazo.weixun.msgview.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.img.ImageActivity;

import java.util.ArrayList;

final class PostImageListClickListener implements
		AdapterView.OnItemClickListener {
	final PostItemRenderer owner;
	private final ArrayList urls;
	private final ArrayList thumbs;
	PostImageListClickListener(PostItemRenderer renderer, ArrayList urlList,
			ArrayList thumbList) {
		owner = renderer;
		urls = urlList;
		thumbs = thumbList;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 
		Intent intent = new Intent(owner.activity, ImageActivity.class);
		Bundle b = new Bundle();
		b.putStringArrayList("images", urls);
		b.putStringArrayList("images2", thumbs);
		b.putString("type", "net");
		// Grid position 0 sends pos 1. urls, which are the thumbnail URLs here, go as "images" and
		// the full-size URLs as "images2".
		b.putInt("pos", position + 1);
		intent.putExtras(b);
		owner.activity.startActivity(intent);		
	}
}
