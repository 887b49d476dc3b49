/*
 * Relays data-loader events to a CityController, showing cancel and error as short toasts and, on
 * success, feeding the loaded list to the controller and picker.
 */
package com.lorrazo.common.switchcity;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class CityDataCallback implements CtDataLoader.OnCtDataEvent {
	private CityController cityPicker;
	
	CityDataCallback(CityController cityPicker) {
		this.cityPicker = cityPicker;
	}
	
	@Override
	public final void afterFetchData() {
	}

	@Override
	public final void onDataCanceled() {
		UserApp.showShortToast(cityPicker.picker, "操作被中止");
	}

	@Override
	public final void onDataError(String error) {
		UserApp.showShortToast(cityPicker.picker, error);
	}

	@Override
	public final void onDataLoaded(CtDataLoader loader) {
		// The list is stored on the controller first, so prepareCityList and setData work on the
		// same object; cache restore runs only after that.
		cityPicker.currentData = cityPicker.dataSource.getCurrentDataListSS();
		cityPicker.prepareCityList(cityPicker.currentData);
		cityPicker.picker.setData(cityPicker.currentData);
		if (cityPicker.picker.useCache) {
			cityPicker.loadCache();
		}
	}
}
