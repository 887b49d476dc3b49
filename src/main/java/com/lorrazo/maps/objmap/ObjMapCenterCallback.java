/*
 * Moves the map to a city picked in CityPicker by passing its x, y and zoom to the controller's
 * moveTo.
 */
package com.lorrazo.maps.objmap;

final class ObjMapCenterCallback implements CityPicker.CityPickListener
{
    private ObjMapController controller;

	ObjMapCenterCallback(ObjMapController controller)
	{
		this.controller = controller;
	}
		
	@Override
	public final void onCityPicked(int x, int y, int z)
	{
		controller.moveTo(x, y, z);
	}

}
