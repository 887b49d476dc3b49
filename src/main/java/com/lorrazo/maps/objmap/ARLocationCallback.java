/*
 * Receives location results for the AR map activity, stores the longitude, latitude and place name
 * on it, then rebuilds its POI view.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.helpers.LocationHelper;

final class ARLocationCallback implements LocationHelper.Callback {
    private ARMapActivity activity;

    ARLocationCallback(ARMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocated(double lon, double lat, String placeName) {
        // A zero latitude or longitude counts as no fix, so the activity keeps its last position
        // and nothing is redrawn.
        if (lat == 0 || lon == 0) return;
        activity.currentY = lat;
        activity.currentX = lon;
        activity.currentAddress = placeName;
        // A null or empty place name falls back to a fixed label, so the view always has text to
        // show.
        if (activity.currentAddress == null || activity.currentAddress.length() == 0) activity.currentAddress = "我的位置";
        // 定位后重新加载相关的展示信息
        ARMapActivity.showPoiView(activity);
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onCancel() {
    	UserApp.showAppToast("已取消定位操作");
    }
}
