/*
 * Handles a tap on one entry of the city grid. It closes the drawer, reads the entry's x, y and z
 * from the picker's list at the stored position, and passes them to the picker's listener.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.ba.core.DataUtils;

import java.util.Map;

final class CityItemClickListener implements View.OnClickListener {
    private CityListAdapter adapter;
    private final int position;

    CityItemClickListener(CityListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View v) {
        // A city was selected
        adapter.drawer.close();
        CityPicker picker = adapter.cityPicker;
        int position = this.position;
        if (picker.cityItems!=null) {
            Map<String, Object> cityItem = picker.cityItems.get(position);
            int x = DataUtils.IntParser.toInt(cityItem.get("x"));
            int y = DataUtils.IntParser.toInt(cityItem.get("y"));
            int z = DataUtils.IntParser.toInt(cityItem.get("z"));
            // On a large map view z is raised by one; for example, an entry stored with z 13 is
            // reported as 14.
            if (ObjMapController.isViewLarge(picker.mapView)) z++;
            if (picker.listener!=null) {
                picker.listener.onCityPicked(x, y, z);
            }
        }
    }
}
