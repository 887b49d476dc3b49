/*
 * Shows each album as a row of item_bucket_list with the album's name, its number of pictures and
 * a cover. The cover is a reduced decode of the album's first picture. The adapter keeps the
 * caller's list rather than copying it, so changes to that list appear after notifyDataSetChanged.
 */
package com.lorrazo.img.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.img.model.ImageBucket;

import java.util.List;

/** The albums (layout item_bucket_list): the first picture as cover, the name and the count. */
public class ImageBucketAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<ImageBucket> buckets;

	public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
		this.activity = activity;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is used as it is; the cover, name and count are all set again below, so
		// nothing from the album it showed before is left.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.item_bucket_list, parent, false);
		ImageBucket bucket = buckets.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
		((TextView) convertView.findViewById(R.id.title)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText(Integer.toString(bucket.imageList.size()));
		// An empty album gets the bg_img placeholder. If the first picture can't be decoded,
		// thumbnail returns null and the cover is left empty.
		if (bucket.imageList.isEmpty())
			cover.setImageResource(R.drawable.bg_img);
		else
			cover.setImageBitmap(ImageGridAdapter.thumbnail(bucket.imageList.get(0).imagePath));
		return convertView;
	}
}
