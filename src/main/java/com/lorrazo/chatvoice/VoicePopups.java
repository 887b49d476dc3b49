package com.lorrazo.chatvoice;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The notes shown over the chat while a voice message is recorded, or when it was dropped. */
public final class VoicePopups {
	private VoicePopups() {
	}

	/** A popup on bgDrawable with the icon above the text; a recording one is larger. */
	public static PopupWindow create(Activity activity, int bgDrawable, int iconDrawable, int stringRes, boolean recording) {
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setBackgroundResource(bgDrawable);
		ImageView icon = new ImageView(activity);
		icon.setImageResource(iconDrawable);
		box.addView(icon);
		TextView text = new TextView(activity);
		// stringRes is a string resource id that setText(int) looks up.
		text.setText(stringRes);
		text.setTextColor(Color.WHITE);
		box.addView(text);
		float density = activity.getResources().getDisplayMetrics().density;
		// Side length in pixels: 160 dp while recording, 120 dp otherwise; at density 2, 160 dp
		// gives 320 px.
		int size = (int) ((recording ? 160 : 120) * density);
		return new PopupWindow(box, size, size);
	}
}
