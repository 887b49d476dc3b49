/*
 * Click handler that asks the activity's city controller to load the cities again, passing true.
 */
package com.lorrazo.common.switchcity;

import android.view.View;

final class LoadCitiesClickListener implements View.OnClickListener {
	
	private SwitchCityActivity activity;
	
	LoadCitiesClickListener(SwitchCityActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(View v) {
		activity.cityController.loadCities(true);
    }
}
