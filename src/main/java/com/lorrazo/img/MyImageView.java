/*
 * Shows one bitmap through a matrix so it can be fitted, zoomed, panned and kept in place. The
 * drawn matrix is baseMatrix followed by supportMatrix; every zoom and pan here changes only
 * supportMatrix, whose x scale is the current scale. setImageBitmap fits the image to the static
 * screen size, zoomTo clamps and scales about a focal point, and centerImage, run from zoomTo and
 * each onDraw, closes gaps or centres the image. ZoomRunnable and ScrollRunnable animate zoomTo
 * and panBy on the view's handler.
 */
package com.lorrazo.img;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

@SuppressLint({ "ViewConstructor", "NewApi" })
public class MyImageView extends ImageView {

	private int						imageWidth;
	private int						imageHeight;
	// Overwritten at the start of every zoomTo from the display density before it is read.
	private float					maxScale = 3.0f;
	// Set only as a side effect of getCurrentScale and starting at 0, so zoomTo clamps against the
	// value left by the last such call.
	private float					minScale;
	private Context					context;

	protected Matrix				baseMatrix = new Matrix();

	protected Matrix				supportMatrix = new Matrix();

	private final Matrix			displayMatrix = new Matrix();

	// Scratch array reused by getCurrentScale instead of allocating on each call.
	private final float[]			matrixValues = new float[9];

	protected Bitmap				bitmap = null;

	private int						pointerIdA = -1;
	private int						pointerIdB = -1;

	private float					fitScale;

	protected Handler				handler = new Handler();

	// Pixels the running ScrollRunnable has already applied; fling resets it to 0 so each slide
	// starts fresh.
	float							scrollOffset = 0f;

	public final int getImageWidth() {
		return imageWidth;
	}

	public final int getImageHeight() {
		return imageHeight;
	}

	public final float getFitScale() {
		return fitScale;
	}

	public MyImageView(Context context, int width, int height) {
		super(context);
		this.imageHeight = height;
		this.imageWidth = width;
		this.context = context;
		this.setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = imageWidth * this.getCurrentScale();

		// Only an image wider than the screen may sit off-centre horizontally; vertical correction
		// is always applied.
		if (width > ImageActivity.screenWidth) {
			this.centerImage(false);
		} else {
			this.centerImage(true);
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Tracking the back key here is what makes isTracking true in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A back press while zoomed above 1 resets the zoom and consumes the key instead of
		// passing it on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && this.getCurrentScale() > 1.0f) {
			this.zoomTo(1.0f, this.getWidth() / 2.0f, this.getHeight() / 2.0f);
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;

		/** Set the image's scale */
		this.fitScale = Math.min(ImageActivity.screenWidth / (float) imageWidth, ImageActivity.screenHeight / (float) imageHeight);

		// supportMatrix starts as identity, so this first zoomTo scales by fitScale itself.
		this.zoomTo(fitScale, ImageActivity.screenWidth / 2.0f, ImageActivity.screenHeight / 2.0f);

		float tempWidth = imageWidth * this.getCurrentScale();
		float tempHeight = imageHeight * this.getCurrentScale();
		float widthSpace = ImageActivity.screenWidth - tempWidth;
		float heightSpace = ImageActivity.screenHeight - tempHeight;

		// Leftover space is split to centre the image; a 1000-px width at 0.64 is 640 px, leaving
		// 80 px on a 720-px screen, so it pans 40.
		float dx = widthSpace > 0 ? widthSpace / 2.0f : 0;
		float dy = heightSpace > 0 ? heightSpace / 2.0f : 0;
		this.panBy(dx, dy);
		this.setImageMatrix(getDisplayMatrix());

	}

	private void centerImage(boolean horizontal) {

		if (bitmap != null) {
			float deltaX = 0;
			float deltaY = 0;
			Matrix matrix = getDisplayMatrix();
			// Maps the bitmap's bounds through the drawn matrix to get its on-screen rectangle.
			RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(rectF);
			float height = rectF.height();
			float width = rectF.width();

			int screenHeight = this.getHeight();
			// Shorter than the view: centre it; otherwise close a gap at the top or bottom. A
			// 600-px-high image with top 100 in a 1280-px view gets deltaY = 340 - 100 = 240.
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2.0f - rectF.top;
			} else if (rectF.top > 0) {
				deltaY = -rectF.top;
			} else if (rectF.bottom < screenHeight) {
				deltaY = this.getHeight() - rectF.bottom;
			}

			if (horizontal) {
				int screenWidth = this.getWidth();
				if (width < screenWidth) {
					deltaX = (screenWidth - width) / 2.0f - rectF.left;
				} else if (rectF.left > 0) {
					deltaX = -rectF.left;
				} else if (rectF.right < screenWidth) {
					deltaX = screenWidth - rectF.right;
				}
			}

			this.panBy(deltaX, deltaY);
			this.setImageMatrix(getDisplayMatrix());

		}
	}

	// Returns the x scale of supportMatrix only; it also refreshes minScale to the smaller of the
	// fit scale and half the screen width over the image width as a side effect.
	protected final float getCurrentScale() {
		this.supportMatrix.getValues(matrixValues);
		// Half the screen width over the image width lets a wide image shrink to half the screen
		// width.
		this.minScale = Math.min(fitScale, (ImageActivity.screenWidth/(float)2) / imageWidth);
		return matrixValues[Matrix.MSCALE_X];
	}

	private Matrix getDisplayMatrix() {

		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(supportMatrix);
		return displayMatrix;
	}

	protected final void zoomTo(float scale, float focalX, float focalY) {

		// maxScale becomes the display density but at least 2, so density 1.5 gives 2 and density
		// 3 gives 3.
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		float screenDensity = metrics.density;
		if (screenDensity < 2) {
			this.maxScale = 2;
		} else {
			this.maxScale = screenDensity;
		}
		if (scale > maxScale) {
			scale = maxScale;
		} else if (scale < minScale) {
			scale = minScale;
		}

		float oldScale = getCurrentScale();
		// Ratio applied on top of the current matrix; going from 0.64 to 1.28 scales by 2 about
		// the focal point.
		float deltaScale = scale / oldScale;

		supportMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
		setImageMatrix(getDisplayMatrix());
		// Recentring afterwards keeps the zoom from leaving gaps.
		centerImage(true);
	}

	protected final void animateZoomTo(final float scale, final float focalX, final float focalY, final float duration) {

		// Linear rate per millisecond; from 2 down to 0.64 over 200 ms is -0.0068 per ms, and each
		// step passes through zoomTo's clamping.
		float deltaZoom = (scale - getCurrentScale()) / duration;
		float currentZoom = getCurrentScale();
		long startTime = System.currentTimeMillis();
		handler.post(new ZoomRunnable(this, duration, startTime, currentZoom, deltaZoom, focalX, focalY));

	}

	public final void panBy(float dx, float dy) {
		supportMatrix.postTranslate(dx, dy);
		this.setImageMatrix(getDisplayMatrix());

	}

	// The argument is a total distance in pixels, moved over 200 ms.
	protected final void fling(float distance) {
		scrollOffset = 0;
		long currentTime = System.currentTimeMillis();

		float duration = 200.0f;

		// A distance of 80 gives a speed of 0.4 px per ms.
		handler.post(new ScrollRunnable(this, currentTime, distance / duration));
	}
}
