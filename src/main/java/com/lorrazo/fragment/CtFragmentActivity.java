package com.lorrazo.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * A screen made of support-library fragments. It sets no content and no window feature: each
 * screen does that in its own onCreate.
 */
public class CtFragmentActivity extends FragmentActivity {

	/** The fragment declared or added under this id, or null when there is none. */
	public Fragment getFragmentById(int id) {
		// Only the support FragmentManager is searched; fragments added through the platform
		// manager are not found.
		return getSupportFragmentManager().findFragmentById(id);
	}

	/**
	 * The result of a URL run from this screen comes back here, as it does to CtActivity
	 * (AppUrlManager.returnURLResultData); a screen that wants it overrides this.
	 */
	public void onCtUrlResult(String url, String expr, Object result, View view) {
	}
}
