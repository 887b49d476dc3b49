/*
 * Handles a tap on a city row by reading its NAME and CITY_CODE from the row's map and passing
 * them to the controller's selectCity.
 */
package com.lorrazo.common.switchcity;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

final class CityItemClickListener implements View.OnClickListener {
	private CityController.CityItemHolder cityHolder;
    private final Map params;

    CityItemClickListener(CityController.CityItemHolder cityHolder, Map paramsIn) {
		this.cityHolder = cityHolder;
        params = paramsIn;
	}

	@Override
	public final void onClick(View v) {
		//判断城市是否开放
		if (String.valueOf(cityHolder.controller.picker.defaultCityId).equals("610061")
				&& !"选择到达城市".equals(cityHolder.controller.selectedCity)) {
			// This check applies only when the default city id is 610061 and the selected city is
			// not the prompt text; a closed city gets a long toast and no selection.
			if (!CityController.isCityOpen((String) params.get("NAME"))) {
				Toast.makeText(cityHolder.context, "正在上线中，敬请期待..", Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		cityHolder.controller.selectCity((String) params.get("NAME"), (String) params.get("CITY_CODE"));
	}
}
