/*
 * Handles a tap on the current-location entry by selecting the app's location city with no city
 * code, once a location city and the controller's city data both exist.
 */
package com.lorrazo.common.switchcity;

import android.view.View;
import android.widget.Toast;

import com.lorrazo.ba.core.UserApp;

final class CurrentCityClickListener implements View.OnClickListener {
	private CityController.CityItemHolder cityHolder;
	
	CurrentCityClickListener(CityController.CityItemHolder cityHolder) {
		this.cityHolder = cityHolder;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing when the location city is empty or null, or before any city data has
		// loaded.
		if (!"".equals(UserApp.getApp().getLocationCity())
				&& UserApp.getApp().getLocationCity() != null
				&& cityHolder.controller.currentData != null) {
			
			//判断城市是否开放
			if (String.valueOf(cityHolder.controller.picker.defaultCityId).equals("610061")
					&& !"选择到达城市".equals(cityHolder.controller.selectedCity)) {
				// Same open-city gate as the list rows, checked against the location city.
				if (!CityController.isCityOpen(UserApp.getApp().getLocationCity())) {
					Toast.makeText(cityHolder.context, "正在上线中，敬请期待..", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			cityHolder.controller.selectCity(UserApp.getApp().getLocationCity(), null);
		}
	}
}
