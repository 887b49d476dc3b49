package com.lorrazo.maps.objmap;

import android.app.Activity;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.nmap.LatLng;
import com.lorrazo.maps.nmap.NmapMapView;

/**
 * Brings a map to the app's current city: start() centres it on the city's geo info
 * ("lonE6,latE6,zoom", GCJ-02) at the city's zoom.
 */
public final class CityChanger {
    private Activity activity;
    private NmapMapView mapView;

    public CityChanger(Activity activity, NmapMapView mapView) {
        this.activity = activity;
        this.mapView = mapView;
    }

    public final void start() {
        PositionInfo pi = new PositionInfo();
        // Without a map view or with unparseable geo info, the map is left as it was.
        if (mapView == null || !pi.parse(UserApp.getApp().getCityGeoInfo()))
            return;
        // Baidu's GeoPoint takes latitude first, so y is the latitude and x the longitude. Both
        // stay in E6 integers (116.4° is 116400000).
        GeoPoint point = CoordinateConvert.fromGcjToBaidu(new GeoPoint(pi.y, pi.x));
        mapView.setCenter(new LatLng(point.getLongitudeE6(), point.getLatitudeE6()));
        mapView.setZoom(pi.z);
    }
}
