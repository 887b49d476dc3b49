/*
 * Initializes the map library with the app and its API key, then registers activity parsers for
 * the POI map and map point picker screens.
 */
package com.lorrazo.ba.lib_loader;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.maps.nmap.MapManager;

public class NettedMapBaiduLibLoader extends AppLibLoader {
	public MapManager nmapApp;
	/**
	 * Per-instance guard: MapManager.init runs once per loader, while the parser registrations
	 * below repeat on every onAppInit call.
	 */
	boolean nmapInited = false;
	public NettedMapBaiduLibLoader() {
		super();
		nmapApp = new MapManager();
	}
	@Override
	public void onAppInit() {
		if (!nmapInited) {
			nmapInited = true;
			MapManager.init(theApp, MapManager.API_KEY);
		}
		AppUrlManager.registerActParser("showPoiMap", "com.lorrazo.maps.objmap.PoiMapActivity");
		AppUrlManager.registerActParser("selectMapPoint", "com.lorrazo.maps.objmap.SelectMapPointActivity");
	}

}
