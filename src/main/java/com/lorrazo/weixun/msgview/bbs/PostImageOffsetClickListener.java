/*
 * Opens ImageActivity from the five-cell grid of a four-picture post, where a filler sits at
 * position 2, mapping grid positions back to 1-based picture numbers.
 */
package com.lorrazo.weixun.msgview.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.img.ImageActivity;

import java.util.ArrayList;

final class PostImageOffsetClickListener implements
		AdapterView.OnItemClickListener {
	final PostItemRenderer owner;
	private final ArrayList urls;
	private final ArrayList thumbs;
	PostImageOffsetClickListener(PostItemRenderer renderer, ArrayList urlList,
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
		// Mapping done below: positions 0 and 1 send 1 and 2, and positions 3 and 4, the third and
		// fourth pictures, send 3 and 4.
		b.putString("type", "net");
		// 第3格为占位格，其后的位置需回退一位
		if (position >= 3)
			b.putInt("pos", position);
		else
			b.putInt("pos", position + 1);
		
		intent.putExtras(b);
		owner.activity.startActivity(intent);		
	}
}
