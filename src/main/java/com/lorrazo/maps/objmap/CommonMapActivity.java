/*
 * Shows given points on the shared map screen, driven by an ObjMapController, with back and locate
 * buttons; the header, drawer and my-location button are hidden. onCreate attaches the controller
 * and starts its city changer. Each onResume rereads the current intent for a centre point, a
 * title and POI options and hands them to the controller, so an intent delivered through
 * onNewIntent takes effect on the next resume. Pause and stop are forwarded to the controller.
 */
package com.lorrazo.maps.objmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.MapResources;
import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;
import com.lorrazo.maps.nmap.NmapMapActivity;

import java.util.List;

public class CommonMapActivity extends NmapMapActivity
{
    public Intent intent;
	protected List<PoiItem> poiList;
	protected ObjMapController controller;
	protected ImageButton locateButton;
	protected ImageButton backButton;
	protected ImageButton myLocationButton;	
	private SlidingDrawer drawer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(MapResources.LayoutIds.commonMap);

        this.controller = new ObjMapController();
        // The controller must be attached before its cityChanger, mapView and headerLayout are
        // used below.
        controller.attach(this);
        // Reuses a city changer the controller already holds. cityChanged is cleared before the
        // changer starts.
        if (controller.cityChanger == null) {
            controller.cityChanger = new CityChanger(controller.activity, controller.mapView);
        }
        controller.cityChanged = false;
        controller.cityChanger.start();
        controller.cityChangeHandler = new CityChangeHandler(controller);
        controller.initCityPicker();

		backButton = (ImageButton) findViewById(MapResources.ViewIds.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new CommonMapClickListener(this));

		locateButton = (ImageButton) findViewById(MapResources.ViewIds.btnLocate);
		locateButton.setVisibility(View.VISIBLE);
		locateButton.setOnClickListener(new CommonLocateClickListener(this));

		myLocationButton = (ImageButton) findViewById(MapResources.ViewIds.btnMyLocation);
		// The my-location button is hidden, with a NoOpClickListener attached.
		myLocationButton.setVisibility(View.GONE);
		myLocationButton.setOnClickListener(new NoOpClickListener());

		drawer = (SlidingDrawer) findViewById(MapResources.ViewIds.poiDrawer);
		drawer.setVisibility(View.GONE);
		
		controller.headerLayout.setVisibility(View.GONE);
		controller.mapView.setVisibility(View.VISIBLE);
		intent = getIntent();
    }
    
    @Override
    protected void onResume(){
        super.onResume();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
	        String mapX = extras.getString("mapX");
	        String mapY = extras.getString("mapY");
			// Both mapX and mapY must be present, and coordType defaults to 1. A value of 1 goes
			// through gcjToBaidu and any other non-zero value through wgs84ToBaidu, with
			// CommonMapListener as the callback. A value of 0 takes the point as is and saves it
			// at the maximum zoom level minus one.
			if ((mapX != null) && (mapY != null)) {
				int nCoordType = 1;
				if (extras.containsKey("coordType"))
					nCoordType = DataUtils.IntParser.toInt(extras.get("coordType"));
				// Parsed as (x, y); Double.parseDouble throws NumberFormatException for
				// non-numeric strings.
				LatLng pt = new LatLng(Double.parseDouble(mapX), Double.parseDouble(mapY));
				if (nCoordType != 0) {
					CoordinateHelper helper = new CoordinateHelper(this, new CommonMapListener(this));
					if (nCoordType == 1)
						helper.gcjToBaidu(pt);
					else
						helper.wgs84ToBaidu(pt);
				} else {
					ObjMapController.savePosition(pt,
							controller.mapView.getMaxZoomLevel() - 1);
				}
			}
		}

		extras = getIntent().getExtras();
		if (extras != null) {
			String s = extras.getString("title");
			if (s != null)
				controller.titleText.setText(s);
		}
        controller.resumeMap();

		// The shared list is removed once read, so only the first resume after it is stored picks
		// it up. Later resumes keep using the poiList field.
		if (UserApp.getApp().getRawCityInfo("POI_INFO_DATA_LIST") != null) {
			poiList = (List)UserApp.getApp().getRawCityInfo("POI_INFO_DATA_LIST");
			UserApp.getApp().removeCityInfo("POI_INFO_DATA_LIST");
		}
		extras = getIntent().getExtras();
		String startPoiId = null;
		int drawable = 0;
		String linkLine = null;
		String markPoi = null;
		if (extras != null) {
			startPoiId = extras.getString("focusPoiId");
			drawable = DataUtils.IntParser.toInt(extras.get("defaultPoiIcon"));
			linkLine = extras.getString("showPoiLinkLine");
			markPoi = extras.getString("showStartEndMark");
		}
		// The coordinate type is read again here, with the same default of 1, for showPoints.
		int nCoordType = 1;
		if (extras != null && extras.containsKey("coordType"))
			nCoordType = DataUtils.IntParser.toInt(extras.get("coordType"));
		// Only the exact string "YES" turns on the link line or the start and end marks.
		controller.showPoints(poiList, drawable,
				"YES".equals(linkLine), "YES".equals(markPoi), nCoordType);
		// Selecting a focus POI also hides the drawer, which onCreate already hid.
		if (startPoiId != null && startPoiId.length() > 0) {
			controller.selectItem(startPoiId);
			drawer.setVisibility(View.GONE);
		}
    }
    
    @Override
    protected void onPause(){
        controller.pauseMap();
        super.onPause();
    }

    @Override
    protected void onStop() {
    	controller.stopMap();
        super.onStop();
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume reads getIntent(), so it takes the new intent's extras.
		this.intent = intent;
		setIntent(intent);
	}
}
