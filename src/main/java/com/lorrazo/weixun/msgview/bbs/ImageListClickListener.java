/*
 * Opens ImageActivity at the tapped picture of a grid filled by an ImageLoadTask, passing the
 * task's two URL lists.
 */
package com.lorrazo.weixun.msgview.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.img.ImageActivity;

final class ImageListClickListener  implements
		AdapterView.OnItemClickListener {
	final PostItemRenderer.ImageLoadTask task;

	ImageListClickListener(PostItemRenderer.ImageLoadTask loadTask) {
		task = loadTask;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(task.owner.activity, ImageActivity.class);
		Bundle b = new Bundle();
		// PostItemRenderer builds the task with middle-size URLs as urls and full-size URLs as
		// thumbUrls, so those are what "images" and "images2" carry.
		b.putStringArrayList("images", task.urls);
		b.putStringArrayList("images2", task.thumbUrls);
		b.putString("type", "net");
		// pos is 1-based.
		b.putInt("pos", position + 1);
		intent.putExtras(b);
		task.owner.activity.startActivity(intent);
	}
}
