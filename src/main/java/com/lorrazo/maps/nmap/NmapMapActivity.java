/*
 * An activity that only runs the standard creation step and sets no content of its own.
 */
package com.lorrazo.maps.nmap;

import android.app.Activity;
import android.os.Bundle;

public class NmapMapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
