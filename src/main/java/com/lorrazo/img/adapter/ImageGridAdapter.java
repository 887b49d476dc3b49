/*
 * Shows the pictures of one album as cells of item_image_list. Each picture is decoded from its
 * file at reduced size, with bg_img when it can't be read. A selection background and tag appear
 * only on items whose isSelected is set. Selection lives in the ImageItem objects, so a caller
 * changes isSelected and calls notifyDataSetChanged to redraw. ImageBucketAdapter also uses
 * thumbnail for its album covers.
 */
package com.lorrazo.img.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.img.model.ImageItem;

import java.util.List;

/** The pictures of an album (layout item_image_list), each marked when it is chosen. */
public class ImageGridAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<ImageItem> images;

	public ImageGridAdapter(Activity activity, List<ImageItem> images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.item_image_list, parent, false);
		ImageItem item = images.get(position);
		Bitmap bitmap = thumbnail(item.imagePath);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		if (bitmap == null)
			image.setImageResource(R.drawable.bg_img);
		else
			image.setImageBitmap(bitmap);
		View selectedBg = convertView.findViewById(R.id.image_selected_bg);
		ImageView tag = (ImageView) convertView.findViewById(R.id.selected_tag);
		// Both the selected and unselected states are set on every bind, because a recycled cell
		// may still carry the last item's marks; resource 0 removes the background.
		selectedBg.setBackgroundResource(item.isSelected ? R.drawable.image_selected : 0);
		tag.setImageResource(R.drawable.tag_selected);
		tag.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** A small copy of the picture in the file, or null when it can't be read. */
	static Bitmap thumbnail(String path) {
		if (path == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 4 keeps every fourth pixel along each axis, so a 4000×3000 photo decodes to
		// 1000×750, a sixteenth of the memory.
		options.inSampleSize = 4;
		return BitmapFactory.decodeFile(path, options);
	}
}
