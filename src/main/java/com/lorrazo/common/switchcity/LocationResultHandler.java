/*
 * Turns location results into controller updates: a found city name goes to setLocatedCity, while
 * an empty name, a cancel or an error sets a status message, and errors are also toasted.
 */
package com.lorrazo.common.switchcity;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.helpers.LocationHelper;

final class LocationResultHandler implements LocationHelper.Callback {
	
	private CityController cityPicker;
	
	LocationResultHandler(CityController cityPicker) {
		this.cityPicker = cityPicker;
	}

	@Override
	public final void onLocated(double latitude, double longitude, String cityName) {
		// Each callback returns early when the controller's container is null, and the status text
		// is checked separately because it may also be null.
		if (cityPicker.container == null) {
			return;
		}

		if (cityName == null || cityName.length() == 0) {
			if (cityPicker.statusText != null) {
                cityPicker.statusText.setText("定位失败");
            }
		} else {
			cityPicker.setLocatedCity(cityName);
		}
	}

	@Override
	public final void onCancel() {
		if (cityPicker.container == null) {
			return;
		}

		if (cityPicker.statusText != null) {
            cityPicker.statusText.setText("已取消定位");
        }
	}

	@Override
	public final void onError(String error) {
		if (cityPicker.container == null) {
			return;
		}

		if (cityPicker.statusText != null) {
            cityPicker.statusText.setText("定位出错");
        }
		UserApp.showShortToast(cityPicker.picker, error);
	}
}
