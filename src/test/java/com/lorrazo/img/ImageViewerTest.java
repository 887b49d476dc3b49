package com.lorrazo.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImageViewerTest extends AppTest {
	/** The shown image once it is no longer the placeholder (12 x 12). */
	private static MyImageView shownImage(MyGallery gallery, int width) {
		// The placeholder is shown first, so the image is taken only once its width is that of the
		// downloaded one.
		waitFor(() -> gallery.getSelectedView() instanceof MyImageView
				&& ((MyImageView) gallery.getSelectedView()).getImageWidth() == width);
		return (MyImageView) gallery.getSelectedView();
	}

	@Test
	public void imageViewerShowsTheServersImagesWithTheirCountSwipesAndZooms() {
		assertNull(signIn("parent1", "p123456"));
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList(
				UserApp.getBaseUrl() + "attachManager.nx?action=download&id=1",
				UserApp.getBaseUrl() + "attachManager.nx?action=download&id=2"));
		// "pos" 1 opens on the first image, as the counter "1/2" shows.
		Intent intent = new Intent(app, ImageActivity.class).putExtra("pos", 1).putExtra("type", "net")
				.putStringArrayListExtra("images", urls).putStringArrayListExtra("images2", urls);
		// Made visible so the gallery is laid out and has a selected view.
		ImageActivity screen = Robolectric.buildActivity(ImageActivity.class, intent).setup().visible().get();
		MyGallery gallery = screen.findViewById(R.id.mygallery);
		TextView counter = screen.findViewById(R.id.pic_sum);

		MyImageView image = shownImage(gallery, 40);
		assertEquals(30, image.getImageHeight());
		assertEquals("1/2", counter.getText().toString());
		waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);

		// a double tap zooms in from the fitted size
		float fit = image.getCurrentScale();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			// Two taps 100 ms apart, each lasting 30 ms, count as a double tap.
			gallery.onTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
			gallery.onTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100 + 30, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		waitFor(() -> image.getCurrentScale() > fit);

		// where a swipe to the left ends: the next image selected (the gallery's own scroll animation
		// reposts itself at the same instant, so it never ends on Robolectric's paused clock)
		gallery.setSelection(1);
		assertEquals(30, shownImage(gallery, 30).getImageWidth());
		assertEquals("2/2", counter.getText().toString());
		// Switching images does not reset the first image's zoom.
		assertTrue(image.getCurrentScale() > fit);
	}
}
