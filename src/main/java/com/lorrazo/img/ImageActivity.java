/*
 * Shows a full-screen gallery of images passed in the launching intent, either local file paths or
 * network images, and keeps an "n/total" counter in step with the selection. onCreate reads the
 * extras, picks the adapter by the "type" extra, stores the display size in static fields that the
 * gallery and image views read, and selects the starting item. For network images each selection
 * asks the image loader for the picture; if it is not yet cached, a progress bar shows while an
 * ImageLoadTask waits and then refreshes the adapter. A separate pinch handler resizes the
 * selected view from the change in finger spacing.
 */
package com.lorrazo.img;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrazo.ba.ctact.CtWebImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ImageActivity extends Activity implements View.OnTouchListener, AdapterView.OnItemSelectedListener {

	/**
	 * Set only when a second finger lands more than 5 px from the first and cleared when any
	 * non-primary finger lifts; ACTION_MOVE resizes only while it is set.
	 */
	private boolean		pinching	= false;

	private float		lastDistance = 0;
	private float		currentDistance = 0;
	/**
	 * Running size factor applied to the selected view's layout params; onItemSelected resets it
	 * to 1 along with both distances.
	 */
	private float		scale = 1;

	/**
	 * Static so MyGallery and MyImageView can read the display size without holding the activity;
	 * they read 0 until onCreate sets them.
	 */
	public static int	screenWidth;
	public static int	screenHeight;

	private List<String>	imagePaths = new ArrayList<String>();
	private List<String>	imageUrls = new ArrayList<String>();
	private List<Uri>	uris = new ArrayList<Uri>();
	
	private int			position;

	private NetImageAdapter adapter;

	private MyGallery	gallery;
	private ProgressBar	progressBar;
	private TextView	counterText;

	public Drawable		currentDrawable;

	private String		type;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(ResourceIds.LayoutIds.activityLayout);
		
		Bundle bundle = this.getIntent().getExtras();
		// "pos" is one-based: setSelection below uses position - 1, so a pos of 1 opens the first
		// image.
		this.position = bundle.getInt("pos");
		// This list sizes the counter and, for network images, is the adapter's fallback cache key
		// when a URL lookup misses.
		this.imagePaths = bundle.getStringArrayList("images");
		this.type = bundle.getString("type");

		gallery = (MyGallery) findViewById(ResourceIds.ViewIds.gallery);
		this.gallery.setVerticalFadingEdgeEnabled(false);
		this.gallery.setHorizontalFadingEdgeEnabled(false);

		// This is the gallery's selection before any adapter is attached, and the first counter
		// text is built from it.
		int currentPosition = gallery.getSelectedItemPosition();
		// A type other than "net" or "local" attaches no adapter and leaves counterText and
		// progressBar unset.
		if ("net".equals(this.type)) {
			this.imageUrls = bundle.getStringArrayList("images2");
			adapter = new NetImageAdapter(this, this.imagePaths, this.imageUrls);
			gallery.setAdapter(adapter);

			counterText = (TextView) findViewById(ResourceIds.ViewIds.counterText);
			counterText.setText((currentPosition + 1) + "/" + imagePaths.size());

			progressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.progressBar);
		} else if ("local".equals(this.type)) {
			gallery.setAdapter(new LocalImageAdapter(this, this.imagePaths));

			counterText = (TextView) findViewById(ResourceIds.ViewIds.counterText);
			counterText.setText((currentPosition + 1) + "/" + imagePaths.size());
		}

		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();

		// Comes after setAdapter so the index refers to the adapter's items.
		gallery.setSelection(position - 1);
		gallery.setOnItemSelectedListener(this);
	}

	/**
	 * Finishes by refreshing the adapter and hiding the progress bar on the UI thread once the
	 * image is cached (or the wait has run out).
	 */
	public final class ImageLoadTask extends AsyncTask<Object,Object,Object> {
		/**
		 * Holds the last cache lookup; it stays null if the wait runs out.
		 */
		private NetImageAdapter adapter;
		private ProgressBar progressBar;
		private Drawable drawable;

		@Override
		protected final void onPreExecute() {

		}
		@Override
		protected final Object doInBackground(Object... imgObjs) {

			// Waits, half a second at a time and for at most the image loader's 30 seconds, until
			// the image of the URL passed to execute() is in the cache.
			for (int tries = 0; tries < 60 && !isCancelled(); tries++) {
				drawable = CtWebImageLoader.loadImageOfUrlFromCache((String) imgObjs[0], null);
				if (drawable != null)
					break;
				// Sleeps this background thread for 500 ms between lookups.
				new PauseRunnable(this).run();
			}
			// "ok" is returned whether or not the image arrived, so onPostExecute refreshes the
			// adapter and hides the bar in both cases.
			return "ok";
		}

		@Override
		protected final void onPostExecute(Object result) {

			if(((String)result).equals("ok")) {
				adapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
			}
		}

		public ImageLoadTask(NetImageAdapter adapter, ProgressBar progressBar) {
			this.adapter = adapter;
			this.progressBar = progressBar;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {

		// Reset the scale
		this.scale = 1;
		this.pinching = false;
		this.lastDistance = 0;
		this.currentDistance = 0;

		// itemPosition is zero-based, so selecting the third of ten items shows "3/10".
		counterText.setText((itemPosition + 1) + "/" + imagePaths.size());
		if ("net".equals(this.type)) {
			// Hands the URL to the image loader; the cache lookup on the next line decides whether
			// to wait for it.
			CtWebImageLoader.loadImageUrlToView(this, null, imageUrls.get(itemPosition));
			this.currentDrawable = CtWebImageLoader.loadImageOfUrlFromCache(this.imageUrls.get(itemPosition),null);
			// A cache miss shows the progress bar and starts a task that waits for the image and
			// then refreshes the adapter, so getView picks up the image once cached.
			if (this.currentDrawable == null) {
				progressBar.setVisibility(View.VISIBLE);
				new ImageLoadTask(adapter, progressBar).execute(this.imageUrls.get(itemPosition));
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/** Determine the space between the first two fingers */
	private static float getFingerSpacing(MotionEvent event) {

		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Straight-line distance between pointers 0 and 1; fingers at (0,0) and (30,40) give 50.
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = getFingerSpacing(event);
			// The 5 px floor ignores two touches almost on top of each other.
			if (lastDistance > 5f) {
				pinching = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			break;

		case MotionEvent.ACTION_POINTER_UP:
			pinching = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (pinching) {
				currentDistance = getFingerSpacing(event);
				if (currentDistance < 5f) {
					break;
				}
				// For example, spacing growing from 200 to 260 on a 1280-px-high display gives a
				// change of 60, scaleAmount 60/1280 ≈ 0.047, so scale goes from 1 to about 1.047
				// and the view becomes that fraction of the display's width and height.
				float spacingChange = currentDistance - lastDistance;
				if (spacingChange != 0) {
					// Changes of 5 px or less leave lastDistance alone, so small moves add up
					// until they pass the threshold.
					if (Math.abs(spacingChange) > 5f) {
						WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
						DisplayMetrics metrics = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(metrics);
						int height = metrics.heightPixels;
						int width = metrics.widthPixels;
						float scaleAmount = spacingChange / height;
						Animation zoomAnimation = new ScaleAnimation(scale, scale + scaleAmount, scale, scale + scaleAmount, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						zoomAnimation.setDuration(100);
						zoomAnimation.setFillAfter(true);
						zoomAnimation.setFillEnabled(true);
						this.scale += scaleAmount;
						gallery.getSelectedView().setLayoutParams(new Gallery.LayoutParams((int) (width * this.scale), (int) (height * this.scale)));
						lastDistance = currentDistance;
					}
					// Any nonzero spacing change consumes the event, even one below the threshold.
					return true;
				}
			}
			break;

		}

		return false;
	}
}
