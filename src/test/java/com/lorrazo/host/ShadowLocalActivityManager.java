package com.lorrazo.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of a screen made of screens (ActivityGroup, as the main screen's tabs are): on
 * a device the group's LocalActivityManager starts each inner screen through the system, which
 * Robolectric does not do; here each one is started once, as Robolectric starts a screen, and its
 * window handed to the group.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, Activity> started = new HashMap<>();
	private String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		Activity screen = started.get(id);
		if (screen == null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent);
			// not made visible: its window goes into the group's view, not onto the screen
			screen = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
			started.put(id, screen);
		}
		currentId = id;
		return screen.getWindow();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Implementation
	protected Activity getActivity(String id) {
		return started.get(id);
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return started.get(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}
}
