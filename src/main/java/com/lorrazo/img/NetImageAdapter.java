/*
 * Supplies the gallery with one MyImageView per network image, built only from what the image
 * loader already has cached. getView looks up the URL first, then the entry at the same index in
 * the paths list, and falls back to the placeholder drawable; the count comes from the URL list,
 * so paths needs at least as many entries. A BitmapDrawable gives its bitmap directly, while a
 * NinePatchDrawable is drawn onto a new bitmap at its intrinsic size. When ImageActivity's wait
 * ends it calls notifyDataSetChanged, and the rebuilt views pick up the cached image.
 */
package com.lorrazo.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.lorrazo.ba.ctact.CtWebImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class NetImageAdapter extends BaseAdapter {

	private Context					context; // 上下文
	private List<String>			paths = new ArrayList<String>();
	private List<String>			urls = new ArrayList<String>();
	private List<Uri>				uris = new ArrayList<Uri>();
	/**
	 * Reassigned on each getView, so it only carries meaning within one call.
	 */
	private Drawable				drawable;

	public NetImageAdapter(Context context, List<String> paths, List<String> urls) {
		super();
		this.paths = paths;
		this.urls = urls;
		this.context = context;
	}

	@Override
	public final int getCount() {

		return urls.size();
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

		Bitmap bitmap = null;
		drawable = CtWebImageLoader.loadImageOfUrlFromCache(urls.get(position),null);
		if (drawable == null) {
			drawable = CtWebImageLoader.loadImageOfUrlFromCache(paths.get(position),null);
			if (drawable == null) {
				drawable = this.context.getResources().getDrawable(ResourceIds.DrawableIds.placeholder);
				if (drawable instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) drawable).getBitmap();
				} else if (drawable instanceof NinePatchDrawable) {
					// Drawables that are not opaque need an alpha channel, so ARGB_8888; opaque
					// ones use the smaller RGB_565.
					Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
					bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
					Canvas canvas = new Canvas(bitmap);
					// Bounds must be set before draw, or the drawable draws into an empty
					// rectangle.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					drawable.draw(canvas);
				}
				MyImageView iv = new MyImageView(context, bitmap.getWidth(), bitmap.getHeight());
				iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
				iv.setImageBitmap(bitmap);
				return iv;
			}
		}

		// A drawable found by URL or by path goes through the same conversion as the placeholder
		// above.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}

		MyImageView iv = new MyImageView(context, bitmap.getWidth(), bitmap.getHeight());
		iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		iv.setImageBitmap(bitmap);
		return iv;
	}
}
