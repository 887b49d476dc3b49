/*
 * Touch listener for the gallery that turns a two-finger drag on a selected NettedImageView into
 * pinch zoom, comparing the current finger spread with the first spread measured after
 * ACTION_DOWN. When the selected child is an NtPhotoImageView instead, the event is handed to that
 * view's own touchListener. Each call stores the selected view on the gallery's currentImage or
 * currentPhotoView field. The listener always returns false, so the event still reaches the
 * gallery's onTouchEvent.
 */
package com.lorrazo.common.image.gallery;

import android.view.MotionEvent;
import android.view.View;

import com.lorrazo.common.image.photoviewer.NtPhotoImageView;

final class GalleryTouchListener implements View.OnTouchListener {

	private NettedGallery gallery;
	
	GalleryTouchListener(NettedGallery gallery) {
		this.gallery = gallery;
	}
	 
    /**
     * Zero means no two-finger spread has been measured since the last ACTION_DOWN; startScale is
     * the zoom read at that ACTION_DOWN.
     */
    private float startDistance;
    private float startScale;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
    	View selectedView = gallery.getSelectedView();
    	if (selectedView instanceof NettedImageView) {
	    	gallery.currentImage = (NettedImageView) selectedView;
	        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
	            this.startDistance = 0;
	            this.startScale = gallery.currentImage.getScale();
	        }
	
	        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && motionEvent.getPointerCount() == 2) {
	            float dx = motionEvent.getX(0) - motionEvent.getX(1);
	            float dy = motionEvent.getY(0) - motionEvent.getY(1);
	            float distance = (float) Math.sqrt(dx * dx + dy * dy);
	
	            if (this.startDistance == 0) {
	                this.startDistance = distance;
	            } else {
	                // Example: a start spread of 200px, a start scale of 1 and a spread of 300px
	                // now give 1.5, which zoomTo then clamps to its range.
	                float scale = distance / this.startDistance * this.startScale;
	                // dx + x(1) equals x(0), so the pivot is the first finger, not the midpoint.
	                gallery.currentImage.zoomTo(scale, dx + motionEvent.getX(1), dy + motionEvent.getY(1));
	            }
	        }
    	} else if(selectedView instanceof NtPhotoImageView) {
    		gallery.currentPhotoView = (NtPhotoImageView) selectedView;
    		gallery.currentPhotoView.touchListener.onTouch(view, motionEvent);
    	}
        return false;
    }
}
