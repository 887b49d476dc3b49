package com.lorrazo.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of a screen made of screens (ActivityGroup, as the main screen's tabs are): on
 * a device the group's LocalActivityManager starts each inner screen through the system, which
 * Robolectric does not do; here each one is started once, as Robolectric starts a screen, and its
 * window handed to the group. As on a device, the screen shown is resumed while the group is, and
 * the group's pause and resume are passed on to it.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	/**
	 * Keyed by id: each id's screen is built once and reused.
	 */
	private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
	private String currentId;
	private String resumedId;
	private boolean groupResumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		// A later start with a known id reuses the first screen; that call's intent is not
		// delivered to it.
		ActivityController<? extends Activity> screen = started.get(id);
		if (screen == null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent);
			// not made visible: its window goes into the group's view, not onto the screen
			screen = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
			started.put(id, screen);
		}
		currentId = id;
		// Switching while the group is resumed pauses the old screen and resumes the new one.
		if (groupResumed)
			dispatchResume();
		return screen.get().getWindow();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Implementation
	protected void dispatchResume() {
		groupResumed = true;
		// Already resumed, or nothing started: this guards against a second resume.
		if (currentId == null || currentId.equals(resumedId))
			return;
		if (resumedId != null)
			started.get(resumedId).pause();
		started.get(currentId).resume();
		resumedId = currentId;
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		// Cleared first, so a startActivity during the pause does not resume its screen.
		groupResumed = false;
		if (resumedId != null)
			started.get(resumedId).pause();
		resumedId = null;
	}

	@Implementation
	protected Activity getActivity(String id) {
		// Null for an id never started, as for a null currentId.
		return started.containsKey(id) ? started.get(id).get() : null;
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}
}
