/*
 * Shows a map for picking one point and finishes with that point as the activity result.
 * showPointPopup keeps a single popup on the map at the latest point. selectPoint either returns a
 * point directly or sends it through CoordinateHelper, whose result goes to SelectPointListener.
 * Intent extras set the title, the coordinate type, a param echoed back in the result and the city
 * values stored under the SEL_CITY_ keys; onStop clears the geo one.
 */
package com.lorrazo.maps.objmap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.R.DrawableIds;
import com.lorrazo.maps.R.LayoutIds;
import com.lorrazo.maps.R.ViewIds;
import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;
import com.lorrazo.maps.nmap.MapPopup;
import com.lorrazo.maps.nmap.NmapMapActivity;

public class SelectMapPointActivity extends NmapMapActivity {
    ObjMapController mapPanel;
    LatLng selectedPoint;
    long selectTime;
    MapPopup selectPopup;
    /**
     * Requested coordinate type: 0 returns the tapped point unchanged, 1 converts through
     * baiduToGcj, any other value through baiduToWgs84.
     */
    private int coordType = 1;
    private String param;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.select_map_point);
        mapPanel = new ObjMapController();
        mapPanel.attach(this);
        mapPanel.initCityPicker();
        mapPanel.saveOnStop = false;
        mapPanel.mapView.setOnLongClickListener(new SelectPointLongClickListener(this));
        mapPanel.mapView.setOnTouchListener(new SelectPointTouchListener(this));
        mapPanel.headerLayout.setVisibility(View.VISIBLE);
        mapPanel.titleText.setText("在地图上选取");
        if (mapPanel.rightImage!=null)
            mapPanel.rightImage.setVisibility(View.GONE);
        ImageButton btnLocate = (ImageButton) findViewById(ViewIds.btn_locate);
        btnLocate.setVisibility(View.VISIBLE);
        btnLocate.setBackgroundResource(DrawableIds.btn_locate_bg);
        btnLocate.setOnClickListener(new SelectLocateClickListener(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without reqCoordType the default of 1 stays in place.
            if (extras.containsKey("reqCoordType"))
                coordType = DataUtils.IntParser.toInt(extras.get("reqCoordType"));
            String title = extras.getString("title");
            if (title!=null && title.length()>0) {
                mapPanel.titleText.setText(title);
            }
            param = extras.getString("param");
            // When the intent has extras but no param, param becomes an empty string; when there
            // are no extras at all, it stays null.
            if (param==null) param="";

            // A missing extra passes null for that key. onStop later resets only SEL_CITY_GEO, to
            // an empty string.
            UserApp.getApp().putCityValue("SEL_CITY_GEO", extras.getString("cityGeoInfo"));
            UserApp.getApp().putCityValue("SEL_CITY_CODE", extras.getString("cityCode"));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapPanel.resumeMap();
        // Closes the city drawer 200 ms after resume instead of immediately.
        new Handler().postDelayed(new CloseCityDrawerRunnable(this), 200L);
    }

    @Override
    protected void onDestroy() {
        onDetachedFromWindow();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The popup view is taken off the map before pausing, and nulling the field makes the next
        // showPointPopup build a new popup.
        if (selectPopup != null) {
            mapPanel.mapView.removeChildView(selectPopup.getView());
            selectPopup = null;
        }
        mapPanel.pauseMap();
        super.onPause();
    }


    /**
     * Takes the point popup off the map; the next long press builds a fresh one.
     */
    final void dismissSelectPopup() {
        if (selectPopup != null) {
            mapPanel.mapView.removeChildView(selectPopup.getView());
            selectPopup = null;
        }
    }

    @Override
    protected void onStop() {
        UserApp.getApp().putCityValue("SEL_CITY_GEO", "");
        mapPanel.stopMap();
        super.onStop();
    }

    public final void showPointPopup(LatLng geoPoint) {
        selectedPoint = geoPoint;
        // selectTime is the wall-clock time of the latest point, in milliseconds.
        selectTime = System.currentTimeMillis();
        if (selectPopup == null) {
            // For the first popup, clearChildViews removes every other child view, so the popup is
            // alone on the map.
            mapPanel.mapView.clearChildViews();
            MapPopup p = new MapPopup(this);
            p.setTitle("点击即可选择此点");
            p.setOnClickListener(new ConfirmClickListener(this));
            p.setLeftButton(DrawableIds.select_point_icon, null);
            mapPanel.mapView.addChildView(p.getView(), geoPoint);
            selectPopup = p;
        } else {
            // An existing popup is moved by removing its view and adding it again at the new
            // point; its title and click listener stay as they were.
            mapPanel.mapView.removeChildView(selectPopup.getView());
            mapPanel.mapView.addChildView(selectPopup.getView(), geoPoint);
        }
    }

    protected final void selectPoint(LatLng geoPoint) {
        // With type 0, the activity finishes at once with the point unchanged.
        if (coordType == 0) {
            returnPoint(geoPoint);
        } else {
            // For the other types this method returns without finishing; the converted point
            // arrives later in SelectPointListener.
            CoordinateHelper helper = new CoordinateHelper(this, new SelectPointListener(this));
            if (coordType == 1)
                helper.baiduToGcj(geoPoint);
            else
                helper.baiduToWgs84(geoPoint);
        }
    }

    protected final void returnPoint(LatLng geoPoint) {
        Intent data = new Intent();
        // Both coordinates are divided by one million; for example, a getLonE6 of 120500000 gives
        // x 120.5.
        data.putExtra("x", geoPoint.getLonE6()/1000000d);
        data.putExtra("y", geoPoint.getLatE6()/1000000d);
        data.putExtra("param", param);
        // The caller reads x, y and param from the result Intent, which is returned with
        // RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }
}
