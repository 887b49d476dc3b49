package com.lorrazo.maps.objmap;

import android.content.Context;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;

import java.util.List;
import java.util.Map;

/**
 * The city's map layers and road cameras of an ObjMapController: the layer switches the layers
 * dialog saves (APP_CONFIG.MAP_LAYERS.<key>), and the road-video list, shown as markers.
 */
public final class CityChangeHandler {
    /**
     * Static, so it is shared by every handler, unlike the per-instance arrays below.
     */
    static boolean[] layerAvailable = new boolean[0];
    boolean[] checkedState = new boolean[0];
    boolean[] layerValues = new boolean[0];
    /**
     * All arrays start empty, so refresh() only applies the map until keys are set. layerValues
     * must be at least as long as layerKeys.
     */
    String[] layerKeys = new String[0];
    Context activity;
    List<Map<String, String>> dataList;
    CvtDataLoader dataLoader;
    private ObjMapController controller;
    private List<PoiItem> roadCams;

    public CityChangeHandler(ObjMapController controller) {
        this.controller = controller;
        this.activity = controller.activity;
    }

    /** Reloads the data for the current city: ObjMapController's refresh after a city change. */
    final void reload() {
        // A city change does no more than re-read the layer switches.
        refresh();
    }

    /** Reads the saved layer switches again, as after a city change, and applies them. */
    final void refresh() {
        for (int i = 0; i < layerKeys.length; i++)
            layerValues[i] = "1".equals(UserApp.getApp().getAppParam("APP_CONFIG.MAP_LAYERS." + layerKeys[i], "0"));
        applyLayers();
    }

    final void applyLayers() {
        controller.mapView.refresh();
    }

    /** Shows the loaded road cameras; their GCJ-02 points are shifted onto the map first. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    final void openRoadVideo() {
        roadCams = PoiItem.fromMaps((List) dataList);
        // dataList must hold at least one row. The first camera is the reference point for the
        // shift.
        PoiItem first = roadCams.get(0);
        LatLng origin = new LatLng(DataUtils.toDouble(first.getX()), DataUtils.toDouble(first.getY()));
        // Only this one point is converted. applyOffset hands the same dx, dy to addPoints for the
        // whole list.
        new CoordinateHelper(activity, new PointOffsetListener(this, origin)).gcjToBaidu(origin);
    }

    final void applyOffset(double dx, double dy) {
        controller.addPoints(roadCams, true, 0, false, false, dx, dy);
    }
}
