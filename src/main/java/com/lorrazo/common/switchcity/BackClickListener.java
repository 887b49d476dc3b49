/*
 * Click handler that closes the activity it was built with, leaving the city picker.
 */
package com.lorrazo.common.switchcity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	
	private SwitchCityActivity activity;
	
	BackClickListener(SwitchCityActivity activity) {
		this.activity = activity;
	}
	@Override
    public final void onClick(View v) {
    	activity.finish();
    }
}
