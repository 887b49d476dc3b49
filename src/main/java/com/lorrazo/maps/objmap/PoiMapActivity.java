/*
 * Shows search-result points on the map through an ObjMapController. It has a done button using
 * FinishClickListener and a locate button, with the search button and app logo hidden. The points
 * are loaded on the first resume only, from one of three sources in priority order. They are then
 * passed to showPoints with the extras' icon, line, mark and coordinate options.
 */
package com.lorrazo.maps.objmap;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.MapResources;
import com.lorrazo.maps.nmap.NmapMapActivity;

import java.util.ArrayList;
import java.util.List;

public class PoiMapActivity extends NmapMapActivity {
	public List<PoiItem> poiList = null;
	public  ObjMapController controller;
	protected SlidingDrawer drawer;
	/**
	 * Set on the first resume even when nothing could be loaded, so loading is never retried for
	 * this instance.
	 */
	protected boolean started = false;
	private TextView titleView;
	
	@Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(MapResources.LayoutIds.poiMap);

        controller = new ObjMapController();
        controller.attach(this);
        controller.initCityPicker();
        titleView = (TextView)findViewById(MapResources.ViewIds.titleText);
        // A fixed heading ("query results") that a title extra replaces only when a point list is
        // found.
        titleView.setText("查询结果");
        ImageView appLogoView = (ImageView)findViewById(MapResources.ViewIds.appLogo);
        if (appLogoView != null)
            appLogoView.setVisibility(View.GONE);

        View done = findViewById(MapResources.ViewIds.btnDone);
		if (done != null) {
			done.setVisibility(View.VISIBLE);
			done.setOnClickListener(new FinishClickListener(this));
		}
			
        View search = findViewById(MapResources.ViewIds.btnSearch);
		if (search != null) {
			search.setVisibility(View.GONE);
		}
		
		ImageButton locateButton = (ImageButton) findViewById(MapResources.ViewIds.btnLocate);
		if(locateButton != null) {
			locateButton.setVisibility(View.VISIBLE);
			locateButton.setOnClickListener(new PoiLocateClickListener(this));
		}
        
        drawer = (SlidingDrawer) findViewById(MapResources.ViewIds.poiDrawer);
    }

    @Override
    protected void onDestroy() {
        this.onDetachedFromWindow();
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        // The controller resumes on every call, before the one-time loading.
        controller.resumeMap();
        if(!started) {
        	started = true;
	        // Sources in priority order: the city-info list under POI_INFO_DATA_LIST, removed once
	        // read; then a serialized POI_INFO_LIST converted by PoiItem.fromMaps; then a single
	        // point from POI_X and POI_Y.
	        Bundle extras = getIntent().getExtras();
			if (extras != null) {
		        String title = extras.getString("title");
				if (UserApp.getApp().getRawCityInfo("POI_INFO_DATA_LIST") != null) {
					poiList = (List)UserApp.getApp().getRawCityInfo("POI_INFO_DATA_LIST");
					UserApp.getApp().removeCityInfo("POI_INFO_DATA_LIST");
				} else {
					Object obj = getIntent().getSerializableExtra("POI_INFO_LIST");
					if (obj != null) {
						poiList = PoiItem.fromMaps((List)obj);
					} else {
						String strPoiX = getIntent().getStringExtra("POI_X");
						String strPoiY = getIntent().getStringExtra("POI_Y");
						String strPoiName = getIntent().getStringExtra("POI_NAME");
						String strPoiUrl = getIntent().getStringExtra("POI_CLICK_URL");
						// Both coordinates must be non-empty. A missing name falls back to the
						// title extra, and the one item is tagged SIMPLE and given its click URL.
						if (strPoiX != null && strPoiX.length() > 0 &&
								strPoiY != null && strPoiY.length() > 0) {
							if (strPoiName == null || strPoiName.length() == 0)
								strPoiName = title;
							poiList = new ArrayList<PoiItem>();
							PoiItem item = new PoiItem();
							item.setName(strPoiName);
							item.setX(strPoiX);
							item.setY(strPoiY);
							item.setTypeCode("SIMPLE");
							item.clickUrl = strPoiUrl;
							poiList.add(item);
						}
					}
				}
				// With no list, nothing is drawn and the default heading stays.
				if (null != poiList) {
					String focusPoiId = extras.getString("focusPoiId");
					if (title != null) {
						titleView.setText(title);
					}
					int drawable = DataUtils.IntParser.toInt(extras.get("defaultPoiIcon"));
					String linkLine = extras.getString("showPoiLinkLine");
					String markPoi = extras.getString("showStartEndMark");
					// coordType defaults to 1 when absent.
					int nCoordType = 1;
					if (extras != null && extras.containsKey("coordType"))
						nCoordType = DataUtils.IntParser.toInt(extras.get("coordType"));
					controller.showPoints(poiList, drawable,
							"YES".equals(linkLine), "YES".equals(markPoi), nCoordType);
					// A non-empty focus id selects that point and hides the drawer.
					if(focusPoiId!=null && focusPoiId.length()>0){
						controller.selectItem(focusPoiId);
						drawer.setVisibility(View.GONE);
					}
				}
			}
        }
        super.onResume();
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

}
