/*
 * Click handler that blanks the app's stored location city, then asks the activity's city
 * controller to load the cities again, passing true.
 */
package com.lorrazo.common.switchcity;

import android.view.View;

import com.lorrazo.ba.core.UserApp;

final class ClearCityClickListener implements View.OnClickListener {
	
	private SwitchCityActivity activity;
	
	ClearCityClickListener(SwitchCityActivity activity) {
		this.activity = activity;
	}
	@Override
    public final void onClick(View v) {
        UserApp.getApp().setLocationCity("");      
        activity.cityController.loadCities(true);
    }
}
