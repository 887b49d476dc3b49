/*
 * ImageView that keeps zoom and pan in its own matrices, drawing the base matrix followed by a
 * supplementary matrix. Zooming and panning change only suppMatrix, whose X scale getScale
 * reports; each change reaches the view through computeDrawMatrix and setImageMatrix.
 * setImageBitmap records the image size, derives the fit scale and zooms to it, while zoomTo
 * clamps the scale and pulls the image back against the view edges. animateZoom and animateScrollY
 * spread a change over 200 ms by posting ScaleAnimator or TranslateAnimator to handler.
 */
package com.lorrazo.common.image.gallery;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class NettedImageView extends ImageView{
    private float fitScale;
    protected Bitmap bitmap;
    protected Handler handler;
    protected Matrix baseMatrix;
    protected Matrix suppMatrix;
    private float[] matrixValues;
    /**
     * Zoom range; minScale is reassigned on every getScale call.
     */
    private float maxScale = 3.0f;
    private float minScale;
    private int imageWidth;
    private int imageHeight;
    private int viewWidth;
    private int viewHeight;
    private Matrix drawMatrix;
    /**
     * Translation already applied by the running TranslateAnimator; it is reset to 0 before each
     * scroll animation.
     */
    float lastTranslate;
    

	public final float getFitScale() {
		return fitScale;
	}

	public final int getImageWidth() {
		return imageWidth;
	}

	public final int getImageHeight() {
		return imageHeight;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean flag;
        // Tracking the first back press lets onKeyUp see the release and decide whether to consume
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            keyEvent.startTracking();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, keyEvent);
        }
        
        return flag;
    }

    @Override
    public boolean onKeyUp(int key, KeyEvent keyEvent) {
        boolean result;
        // A tracked, uncancelled back release while zoomed past 1 returns the image to scale 1
        // about the view centre and consumes the key.
        if (key == KeyEvent.KEYCODE_BACK && keyEvent.isTracking() && !keyEvent.isCanceled() && getScale() > 1) {
            zoomTo(1, getWidth()/2.0f, getHeight()/2.0f);
            result = true;
        } else {
            result = super.onKeyUp(key, keyEvent);
        }
        return result;
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
    	super.setImageBitmap(bitmap);
    	this.bitmap=bitmap;
    	// A null bitmap keeps the previous image dimensions.
    	if (bitmap != null) {
    		imageWidth = bitmap.getWidth();
    		imageHeight = bitmap.getHeight();
    	}
        // Example: a 480x800 view and a 960x800 image give min(0.5, 1) = 0.5.
        fitScale=Math.min((float)viewWidth/(float)imageWidth, (float)viewHeight/(float)imageHeight);
        zoomTo(fitScale, (float)viewWidth/2, (float)viewHeight/2);
    	float scaledWidth = imageWidth * getScale();
    	float scaledHeight = imageHeight * getScale();
    	// Continuing the example, the scaled image is 480x400, so widthSpace is 0 and dy = 400/2 =
    	// 200. Only positive leftover space is added as offset.
    	float widthSpace = viewWidth - scaledWidth;
    	float heightSpace = viewHeight - scaledHeight;
    	float dx = 0;
    	float dy = 0;
    	if (widthSpace > 0)
    		dx = widthSpace / 2;
    	if (heightSpace > 0)
    		dy = heightSpace / 2;
    	translateBy(dx, dy);
    	
        setImageMatrix(computeDrawMatrix());
        
    }   

    /**
     * The X scale of suppMatrix alone is the zoom level; minScale is recomputed here as the
     * smaller of the fit scale and half the view-to-image width ratio.
     */
    protected final float getScale() {
        this.suppMatrix.getValues(this.matrixValues);
        minScale=Math.min(fitScale, (float)viewWidth/2.0f/(float)imageWidth);
        return this.matrixValues[Matrix.MSCALE_X];
    }

    private Matrix computeDrawMatrix() {
        // Base comes first and supp is post-concatenated, so suppMatrix's scale and translation
        // act in view coordinates. The same drawMatrix object is reused and returned on every
        // call.
        this.drawMatrix.set(this.baseMatrix);
        this.drawMatrix.postConcat(this.suppMatrix);
        return this.drawMatrix;
    }
    
    protected final void zoomTo(float scale,
            float focalX, float focalY) {
        float factor;
        // The lower bound is whatever minScale the last getScale call left, since getScale runs
        // only after this clamp.
        if(scale>maxScale){
        	factor=maxScale;
        }else if(scale<minScale){
        	factor=minScale;
        }else{
        	factor=scale;
        }
        // postScale multiplies the current scale, so the target is divided by it; for example, a
        // current scale of 0.5 and a target of 1.5 give a factor of 3.
        factor = factor / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        setImageMatrix(computeDrawMatrix());
        if (bitmap != null) {
        	float deltaX = 0;
            float deltaY = 0;
            Matrix matrix = computeDrawMatrix();
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            float rectHeight = rect.height();
            float rectWidth = rect.width();
           
            // Per axis, an image smaller than the view is centred, and a larger one has any gap at
            // either edge closed. Example: height 400 in an 800 view with top at 50 gives deltaY =
            // 200 - 50 = 150.
            if (rectHeight < getHeight()) {
                deltaY = (getHeight() - rectHeight) / 2.0f - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < getHeight()) {
                deltaY = getHeight() - rect.bottom;
            }
           
            int width = getWidth();
            if (rectWidth < width) {
                deltaX = (width - rectWidth) / 2.0f - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < width) {
                deltaX = width - rect.right;
            }
           
            translateBy(deltaX, deltaY);
            setImageMatrix(computeDrawMatrix());
        }
   }

    protected final void animateZoom(float targetScale, float x, float y) {
        // Step per millisecond, so that ScaleAnimator reaches the target after 200 ms.
        float scaleStep = (targetScale - getScale()) / 200;
        float startScale = getScale();
        long currentTime = System.currentTimeMillis();
        final ScaleAnimator animator = new ScaleAnimator(
        		this, currentTime, startScale, scaleStep, x, y
        );
        handler.post(animator);
    }

    public final void translateBy(float x, float y) {
        suppMatrix.postTranslate(x, y);
        setImageMatrix(computeDrawMatrix());
    }

    protected NettedImageView() {
    	super(null);
    }
    
    protected final void animateScrollY(float y) {
    	lastTranslate = 0;
        long currentTime = System.currentTimeMillis();
        // Speed in pixels per millisecond; over 200 ms the translations add up to y.
        final TranslateAnimator animator = new TranslateAnimator(this,currentTime, y / 200);

        handler.post(animator);
    }
    

}
