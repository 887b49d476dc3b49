package com.lorrazo.host;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * Host stand-in: ImageView.setImageURI decodes a file:// or content:// picture through ImageDecoder,
 * which Robolectric's default (legacy) graphics can't do; here the picture's file is read as a drawable.
 */
@Implements(ImageView.class)
public class ShadowFileImageView extends ShadowView {
	@RealObject
	private ImageView realView;

	@Implementation
	protected void setImageURI(Uri uri) {
		// A null URI clears the image; a file that cannot be decoded also leaves none, because
		// createFromPath returns null.
		realView.setImageDrawable(uri == null ? null : Drawable.createFromPath(uri.getPath()));
	}
}
