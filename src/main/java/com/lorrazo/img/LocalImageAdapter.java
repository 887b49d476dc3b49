/*
 * Supplies the gallery with one view per local file path, decoding the file at full size on every
 * getView call. Item and id are both just the position. A readable file yields a MyImageView built
 * from the bitmap's size so it can fit and zoom; an unreadable one yields a blank view filling the
 * slot.
 */
package com.lorrazo.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.ArrayList;
import java.util.List;

public final class LocalImageAdapter extends BaseAdapter {

	private Context				context; // 上下文
	private List<String>			paths = new ArrayList<String>();
	private List<Uri>			uris = new ArrayList<Uri>();

	public LocalImageAdapter(Context context, List<String> paths) {
		super();
		this.paths = paths;
		this.context = context;
	}

	@Override
	public final int getCount() {

		return paths.size();
	}

	@Override
	public final Object getItem(int position) {

		return position;
	}

	@Override
	public final long getItemId(int position) {

		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 1 means no downsampling, so each view holds the full-resolution bitmap.
		opts.inSampleSize = 1;
		// decodeFile returns null for an unreadable file, which then gets an empty view.
		Bitmap bitmap = BitmapFactory.decodeFile(this.paths.get(position), opts);
		if (bitmap == null) {
			View empty = new View(context);
			empty.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			return empty;
		}

		// MyImageView must know the bitmap size before setImageBitmap, which computes the fit
		// scale from it.
		MyImageView iv = new MyImageView(context, bitmap.getWidth(), bitmap.getHeight());
		iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		iv.setImageBitmap(bitmap);

		return iv;
	}

}
