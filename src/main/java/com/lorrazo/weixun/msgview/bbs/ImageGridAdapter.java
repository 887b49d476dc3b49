/*
 * Supplies the cells of a picture grid from a list of image URLs, sizing each ImageView by how
 * many entries the list holds. A one-entry list gets one cell scaled so its longer side is 200 dp.
 * Any other list gets square cells a third of the screen width less the spacing. A five-entry list
 * may carry the marker "kong" at index 2 for a hidden filler cell. Each cell first asks the image
 * cache and, on a miss, hands the URL to CtWebImageLoader to load into the view.
 */
package com.lorrazo.weixun.msgview.bbs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.weixun.msgview.ResIds;

import java.util.ArrayList;

public final class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> pics;
	private int loadCount = 0;
	private Activity activity;
	private int spacing;

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException here.
	 * spacing is in dp and is taken off the screen width before that width is split into three
	 * columns.
	 */
	public ImageGridAdapter(Context context, ArrayList<String> pics, int spacing) {
		this.context = context;
		this.pics = pics;
		activity = (Activity) context;
		this.spacing = spacing;
	}

	@Override
	public int getCount() {

		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	static final class ImageViewHolder {
		ImageView imageView;
	}
	/**
	 * A new cell is inflated on every call and convertView is not reused, so layout params set
	 * below never carry over from one position to another.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder viewHolder;

		UserApp.getApp().getCacheStore().prepare();
		View view = View.inflate(context, ResIds.Layouts.imageGridItem,
				null);
		viewHolder = new ImageViewHolder();
		viewHolder.imageView = (ImageView) view.findViewById(ResIds.Ids.imageView);
		// One picture: the cell follows the cached image's aspect ratio. On a cache miss the cell
		// keeps the size its layout gives it.
		if (pics.size() == 1) {
			Drawable bm = CtWebImageLoader.loadImageOfUrlFromCache(
					pics.get(position), null);
			if (bm != null) {
				// Landscape: width is fixed at 200 dp and height is scaled. For an 800x400 image,
				// scale is 4.0 and height becomes 100 dp. A square image takes the else branch.
				if (bm.getIntrinsicWidth() > bm.getIntrinsicHeight()) {
					double scale = bm.getIntrinsicWidth() / 200.0;
					viewHolder.imageView.getLayoutParams().width =  dpToPx(
							context, 200F);
					viewHolder.imageView.getLayoutParams().height = dpToPx(context,
							(float) (bm.getIntrinsicHeight() / scale));

				} else {

					// Portrait or square: height is fixed at 200 dp. For a 300x600 image, scale is
					// 3.0 and width becomes 100 dp.
					double scale = bm.getIntrinsicHeight() / 200.0;
					viewHolder.imageView.getLayoutParams().width = dpToPx(context,
							(float) (bm.getIntrinsicWidth() / scale));
					viewHolder.imageView.getLayoutParams().height = dpToPx(
							context, 200F);
				}
				viewHolder.imageView.setImageDrawable(bm);
			} else {
				CtWebImageLoader.loadImageUrlToView(context,
						viewHolder.imageView, pics.get(position));
				

			}

		} else if (pics.size() == 5) {
			// Five entries come from a four-picture post laid out in three columns. The view is
			// made visible first because only the filler cell is hidden.
			view.setVisibility(View.VISIBLE);
			// The filler at index 2 is GONE so the first row shows two pictures, but it still gets
			// the square size and the empty-cell image.
			if (position == 2 && pics.get(2).equals("kong")) {
				view.setVisibility(View.GONE);
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);
				// Cell side in dp is the screen width in dp minus spacing, split three ways. On a
				// 360 dp wide screen with spacing 78, (360 - 78) / 3 = 94 dp; the int cast drops
				// any fraction.
				int i =  (int) ((metrics.widthPixels/metrics.density-spacing)/3);
				viewHolder.imageView.getLayoutParams().width = dpToPx(context, i);
				viewHolder.imageView.getLayoutParams().height = dpToPx(
						context, i);
				viewHolder.imageView.setImageResource(ResIds.Drawables.emptyCell);
			} else {
				Drawable bm = CtWebImageLoader
						.loadImageOfUrlFromCache(pics.get(position), null);
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);
				int i =  (int) ((metrics.widthPixels/metrics.density-spacing)/3);
				viewHolder.imageView.getLayoutParams().width = dpToPx(context, i);
				viewHolder.imageView.getLayoutParams().height = dpToPx(
						context, i);
				if (bm == null) {
					CtWebImageLoader.loadImageUrlToView(context,
							viewHolder.imageView, pics.get(position));
				} else {
					viewHolder.imageView.setImageDrawable(bm);

				}
			}

		} else {
			// Any other count uses the same square three-column cell as the five-entry case, with
			// no filler check.
			Drawable bm = CtWebImageLoader.loadImageOfUrlFromCache(
					pics.get(position), null);
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			int i =  (int) ((metrics.widthPixels/metrics.density-spacing)/3);
			viewHolder.imageView.getLayoutParams().width = dpToPx(context, i );
			viewHolder.imageView.getLayoutParams().height =dpToPx(context, i);
			if (bm == null) {
				CtWebImageLoader.loadImageUrlToView(context,
						viewHolder.imageView, pics.get(position));
			} else {
				viewHolder.imageView.setImageDrawable(bm);

			}
		}

		return view;
	}

	/**
	 * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating. For example, 94
	 * dp at density 2.75 is 258.5, plus 0.5 gives 259 px.
	 */
	private static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
