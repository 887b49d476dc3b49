/*
 * Turns a two-finger drag on the gallery into a zoom of the selected image. ACTION_DOWN records
 * the image's scale and clears the base spacing; the first two-pointer move then sets the base
 * spacing, and each later move zooms to the recorded scale times current over base spacing.
 * Returning false lets the gallery still handle every event.
 */
package com.lorrazo.img;

import android.view.MotionEvent;
import android.view.View;

final class GalleryZoomListener implements View.OnTouchListener {

	float				baseScale;
	final MyGallery		gallery;
	float				baseDistance;

	GalleryZoomListener(MyGallery g) {
		gallery = g;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		View selectedView = gallery.getSelectedView();
		if (selectedView instanceof MyImageView) {
			gallery.selectedImage = (MyImageView) selectedView;
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				baseDistance = 0.0F;
				baseScale = gallery.selectedImage.getCurrentScale();
			}

			if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				if (motionEvent.getPointerCount() == 2) {
					float dx = motionEvent.getX(0) - motionEvent.getX(1);
					float dy = motionEvent.getY(0) - motionEvent.getY(1);
					float distance = (float) Math.sqrt(dx * dx + dy * dy);
					if (baseDistance == 0.0F) {
						baseDistance = distance;
					} else {
						float ratio = distance / baseDistance;
						float targetScale = baseScale * ratio;
						// dx + getX(1) equals getX(0), so the zoom is centred on the first
						// finger's position.
						gallery.selectedImage.zoomTo(targetScale, (dx + motionEvent.getX(1)), (dy + motionEvent.getY(1)));
					}

				}
			}
		}
		return false;
	}

}
