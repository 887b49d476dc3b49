/*
 * Extends Gallery so a zoomed image can be panned and zoomed in place instead of every drag
 * swiping to the next item. Only the two-argument constructor, used when inflating from layout,
 * creates the double-tap detector and attaches GalleryZoomListener. Scrolls go to the gallery when
 * the selected image fits the screen or has reached an edge, and otherwise pan the image. On
 * finger lift an oversized image is slid back vertically if it leaves a gap at top or bottom;
 * double tap cycles zoom levels, and flings are swallowed.
 */
package com.lorrazo.img;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	private Context			context;
	/**
	 * Package-visible so GalleryZoomListener can set it; each handler refreshes it from
	 * getSelectedView before use.
	 */
	MyImageView				selectedImage;

	private GestureDetector	gestureDetector;

	public MyGallery(Context context) {
		super(context);
		this.context = context;
	}

	@SuppressLint("NewApi")
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestureDetector = new GestureDetector(new GestureListener());
		this.setOnTouchListener(new GalleryZoomListener(this));
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		View selectedView = this.getSelectedView();
		if (selectedView instanceof MyImageView) {
			selectedImage = (MyImageView) selectedView;
			float[] values = new float[9];
			selectedImage.getImageMatrix().getValues(values);
			// MTRANS_X is the image's horizontal offset inside its view, in pixels.
			float left = values[Matrix.MTRANS_X];
			float width = selectedImage.getImageWidth() * selectedImage.getCurrentScale();
			float height = selectedImage.getImageHeight() * selectedImage.getCurrentScale();
			// For example, a 1000-px-wide image at scale 0.72 is 720 px and counts as fitting a
			// 720-px-wide screen.
			if (((int) width <= ImageActivity.screenWidth) && ((int) height <= ImageActivity.screenHeight)) {
				super.onScroll(e1, e2, distanceX, distanceY);
			} else {
				// Despite the name, width plus left is the x of the image's right edge.
				float currentImageLeft = width + left;
				Rect rect = new Rect();
				selectedImage.getGlobalVisibleRect(rect);
				// A positive distanceX means the finger moved left, toward the next item.
				if (distanceX > 0) {
					// getGlobalVisibleRect gives the view's visible area on screen; a left edge
					// past 0 means the view is already sliding in the gallery.
					if (rect.left > 0) {
						super.onScroll(e1, e2, distanceX, distanceY);
						/**
						 * If the image's left edge is in the screen bounds, the
						 * default on scroll should be executed at this point.
						 */
					} else if (currentImageLeft < ImageActivity.screenWidth) {
						super.onScroll(e1, e2, distanceX, distanceY);
						/**
						 * If the images right edge is reached bounds, the
						 * default on scroll should be executed at this point.
						 */
					} else {
						selectedImage.panBy(-distanceX, -distanceY);
					}
				} else if (distanceX < 0) {
					if (rect.right < ImageActivity.screenWidth) {
						super.onScroll(e1, e2, distanceX, distanceY);
					} else if (left > 0) {
						super.onScroll(e1, e2, distanceX, distanceY);
					} else {
						selectedImage.panBy(-distanceX, -distanceY);
					}
				}

			}
		} else {
			super.onScroll(e1, e2, distanceX, distanceY);
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false without calling super keeps a fling from moving the gallery on by
		// momentum.
		return false;
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			View view = MyGallery.this.getSelectedView();
			if (view instanceof MyImageView) {
				selectedImage = (MyImageView) view;
				// Above fit scale goes back to fit; below it goes to 1, which zoomTo may clamp;
				// exactly at fit goes to 4, which zoomTo clamps to its maximum of 2 or the screen
				// density. The zoom centres on the middle of the screen, and the last argument is
				// milliseconds.
				if (selectedImage.getCurrentScale() > selectedImage.getFitScale()) {
					selectedImage.animateZoomTo(selectedImage.getFitScale(), ImageActivity.screenWidth / 2, ImageActivity.screenHeight / 2, 200);
				} else if (selectedImage.getCurrentScale() < selectedImage.getFitScale()) {
					selectedImage.animateZoomTo(1f, ImageActivity.screenWidth / 2, ImageActivity.screenHeight / 2, 200);
				} else if (selectedImage.getCurrentScale() == selectedImage.getFitScale()) {
					selectedImage.animateZoomTo(4f, ImageActivity.screenWidth / 2, ImageActivity.screenHeight / 2, 100);
				}
			}
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		this.gestureDetector.onTouchEvent(e);
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			View selectView = this.getSelectedView();
			if (selectView instanceof MyImageView) {
				selectedImage = (MyImageView) selectView;
				float width = selectedImage.getImageWidth() * selectedImage.getCurrentScale();
				float height = selectedImage.getImageHeight() * selectedImage.getCurrentScale();
				// Only an image larger than the screen in at least one dimension gets the vertical
				// correction.
				if ((int) width <= ImageActivity.screenWidth && (int) height <= ImageActivity.screenHeight) {

				} else {

					float[] values = new float[9];
					selectedImage.getImageMatrix().getValues(values);
					float top = values[Matrix.MTRANS_Y];
					float bottom = top + height;
					// For example, a top at 40 slides the image up 40 px, and a bottom at 1200 on
					// a 1280-px screen slides it down 80 px.
					if (top > 0) {
						// Correct the top of the image
						selectedImage.fling(-top);
					}
					Log.i("ImgDebug", "bottom:" + bottom);
					if (bottom < ImageActivity.screenHeight) {
						selectedImage.fling(ImageActivity.screenHeight - bottom);
					}
				}
			}
			break;
		}

		// The gallery's own handling still runs after the correction.
		return super.onTouchEvent(e);
	}
}
