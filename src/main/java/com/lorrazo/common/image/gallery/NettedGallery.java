/*
 * Gallery subclass that lets the selected image be panned, pinch-zoomed and double-tap-zoomed
 * before the user swipes to the next item. The constructor installs GalleryTouchListener for
 * pinches and a GestureDetector whose listener handles double taps. onTouchEvent feeds that
 * detector, then on finger-up scrolls an oversized image back against the top and bottom edges.
 * onScroll decides on each move whether the gallery scrolls or the enlarged image pans, using the
 * screen size cached at construction. currentImage and currentPhotoView are written here and by
 * the listeners whenever the selected child is inspected.
 */
package com.lorrazo.common.image.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.lorrazo.common.image.photoviewer.NtPhotoImageView;

public class NettedGallery extends Gallery {

	/**
	 * Defaults used when the context is not an Activity; otherwise they are replaced by the
	 * display size.
	 */
	private int screenWidth = 480;	// 屏幕宽度
	private int screenHeight = 800;
    
    private GestureDetector gestureDetector;
    
    public NettedGallery(Context context,
            AttributeSet attrs) {
    	super(context, attrs);
        if (context instanceof Activity) {
        	screenWidth = ((Activity)context).getWindow()
					.getWindowManager().getDefaultDisplay().getWidth();
        	screenHeight = ((Activity)context).getWindow()
					.getWindowManager().getDefaultDisplay().getHeight();
        }
        gestureDetector = new GestureDetector(new GalleryGestureListener());
        this.setOnTouchListener(new GalleryTouchListener(this));
    }
    
    public NettedGallery(Context context,
            AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        if (context instanceof Activity) {
        	screenWidth = ((Activity)context).getWindow()
					.getWindowManager().getDefaultDisplay().getWidth();
        	screenHeight = ((Activity)context).getWindow()
					.getWindowManager().getDefaultDisplay().getHeight();
        }
        gestureDetector = new GestureDetector(new GalleryGestureListener());
        this.setOnTouchListener(new GalleryTouchListener(this));
    }
    
    NettedImageView currentImage;
    NtPhotoImageView currentPhotoView;
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
    		float distanceX, float distanceY) {
    	
    	View view = this.getSelectedView();

    	if (view instanceof NettedImageView) {
        	currentImage = (NettedImageView) view;
        	float[] mImgValue=new float[9];
        	currentImage.getImageMatrix().getValues(mImgValue);
        	float imgW = currentImage.getScale() * currentImage.getImageWidth();
        	float imgH = currentImage.getScale() * currentImage.getImageHeight();
        	
        	// An image that fits the screen in both directions is never panned, so the drag moves
        	// the gallery.
        	if ((int)imgW <= screenWidth && (int)imgH <= screenHeight) {
        		dispatchScroll(e1, e2, distanceX, distanceY);
        		System.out.println("super 1");  
        	}
        	else {
        		// Index 2 of the 3x3 values is the X translation, so imgLeft and imgRight are the
        		// image's drawn edges in view coordinates.
        		float imgLeft = mImgValue[2];//mImgValue[2]是x坐标
        		float imgRight = imgLeft + imgW;
        		Rect rect = new Rect();
        		currentImage.getGlobalVisibleRect(rect);
        		// Positive distanceX means the finger moved left. If the view's visible left edge
        		// is past 0, the gallery is already between items and keeps scrolling. If the
        		// image's right edge is inside the screen, there is nothing left to pan, so the
        		// gallery advances.
        		if (distanceX > 0) {
        			if (rect.left > 0) {
        				dispatchScroll(e1, e2, distanceX, distanceY);
        				System.out.println("super 2");
        			}
        			else {
        				if (imgRight < screenWidth) {
        					dispatchScroll(e1, e2, distanceX, distanceY);
        					System.out.println("super 3");
        				}
        				else { // both side are out of the screen
        					// GestureDetector distances are the previous position minus the
        					// current one, so they are negated to make the image follow the
        					// finger.
        					currentImage.translateBy(-distanceX, -distanceY);       					
        				}
        			}
        		}
        		else if (distanceX < 0) {
        			if (rect.right < screenWidth) {
        				dispatchScroll(e1, e2, distanceX, distanceY);
        				System.out.println("super 4");
        			}
        			else {
        				if (imgLeft > 0) {
        					dispatchScroll(e1, e2, distanceX, distanceY);
        					System.out.println("super 5");
        				}
        				else {
        					currentImage.translateBy(-distanceX, -distanceY);
        				}
        			}
        		}
        	}
    	}
    	else {
    		dispatchScroll(e1, e2, distanceX, distanceY);
    	}
    	return false;
    }
    
    private void dispatchScroll(MotionEvent e1, MotionEvent e2, 
    		float distanceX, float distanceY) {
    	super.onScroll(e1, e2, distanceX, distanceY);
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        // Any fling wider than one pixel becomes a single D-pad step, so the gallery moves one
        // item instead of sliding freely. A finger moving right sends DPAD_LEFT, which selects the
        // previous item.
        float distanceX = Math.abs(e2.getX() - e1.getX());
      //limit the finger move distance 
        if (distanceX > 1) {
        	
        	int keyEventCode;
        	boolean toLeft = e2.getX() > e1.getX() ? true : false;
            if (toLeft)
            	keyEventCode = KeyEvent.KEYCODE_DPAD_LEFT;
    		else
    			keyEventCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            this.onKeyDown(keyEventCode, null);
            return true;
        }
        else
        	return false;
    }
    

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Every event reaches the detector first so that double taps are seen; its result is
    	// ignored.
    	gestureDetector.onTouchEvent(event);
        switch(event.getAction()) {      
        case MotionEvent.ACTION_UP: // handle image going beyond the correct position
        	View view = this.getSelectedView();
        	if (view instanceof NettedImageView) {
        		currentImage = (NettedImageView) view;
            	float imgW = currentImage.getScale() * currentImage.getImageWidth();
            	float imgH = currentImage.getScale() * currentImage.getImageHeight();
            	// An image that fits in both directions needs no vertical correction.
            	if ((int)imgW <= screenWidth && (int)imgH <= screenHeight)
            		return super.onTouchEvent(event);
            	float[] mImgValue=new float[9];
            	currentImage.getImageMatrix().getValues(mImgValue);
        		// Index 5 is the Y translation. A gap above the image (top > 0) is closed by
        		// scrolling up by imgTop, and a gap below by scrolling down; for example, top at
        		// 30 gives animateScrollY(-30).
        		float imgTop = mImgValue[5]; // y
        		float imgBottom = imgTop + imgH;
        		if (imgTop > 0) {
        			currentImage.animateScrollY(-imgTop);
        		}
        		Log.i("manga", "bottom:" + imgBottom);
        		if (imgBottom < screenHeight) {
        			currentImage.animateScrollY(screenHeight - imgBottom);
        		}
        	}
            break; 
        }      

        // The event always ends in Gallery's own handling, including after the corrections above.
        return super.onTouchEvent(event); 
	}

	/**
	 * Double-tap handler; it reaches the gallery through the outer instance captured in its
	 * constructor.
	 */
	private final class GalleryGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		private NettedGallery gallery;
		
		private GalleryGestureListener() {
			gallery = NettedGallery.this;
		}

		@Override
		public final boolean onDoubleTap(MotionEvent event) {
			View view = gallery.getSelectedView();
        	if (view instanceof NettedImageView) {
            	gallery.currentImage = (NettedImageView) view;
            	// Toggles the zoom: a scale above the fit scale animates back to fit, and anything
            	// else animates to scale 1. Both animations pivot on the screen centre.
            	if (gallery.currentImage.getScale() > gallery.currentImage.getFitScale()) {
            		gallery.currentImage.animateZoom(gallery.currentImage.getFitScale(),
        					gallery.screenWidth / 2, 
        					gallery.screenHeight / 2);
            	}
            	else {
            		gallery.currentImage.animateZoom(1f,
        					gallery.screenWidth / 2, 
        					gallery.screenHeight / 2);
            	}
        	}
			return true;
		}

	}
    
    
    
}
