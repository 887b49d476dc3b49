/*
 * Handles a tap on the located-city entry by selecting the app's stored city name and city code,
 * where the current-location entry passes no code.
 */
package com.lorrazo.common.switchcity;

import android.view.View;
import android.widget.Toast;

import com.lorrazo.ba.core.UserApp;

final class LocatedCityClickListener implements View.OnClickListener {
	private CityController.CityItemHolder cityHolder;
	
	LocatedCityClickListener(CityController.CityItemHolder cityHolder) {
		this.cityHolder = cityHolder;
	}

	@Override
	public final void onClick(View v) {
		//判断城市是否开放
		if (String.valueOf(cityHolder.controller.picker.defaultCityId).equals("610061")
				&& !"选择到达城市".equals(cityHolder.controller.selectedCity)) {
			// Same open-city gate as the list rows, checked against the stored city name.
			if (!CityController.isCityOpen(UserApp.getApp().getCityName())) {
				Toast.makeText(cityHolder.context, "正在上线中，敬请期待..", Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		cityHolder.controller.selectCity(UserApp.getApp().getCityName(), UserApp.getApp().getCityCode());
	}
}
