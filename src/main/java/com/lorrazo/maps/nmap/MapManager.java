/*
 * Static holder for the shared Baidu map manager and key. init creates the manager, stores the key
 * that LocationTracker reads, and registers LocationFetcher with LocationHelper.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.lorrazo.ba.util.helpers.LocationHelper;
import com.lorrazo.maps.objmap.LocationFetcher;

public final class MapManager {

	public static String API_KEY = "YOUR_BAIDU_MAP_KEY";



	public static boolean initialized = false;

	protected static BMapManager manager = null;

	protected static String key = "abcdef";


	/**
	 * Skipped whenever initialized is already true.
	 */
	public static void init(Context ctx,String key) {
		if (initialized) {
			return;
		}
		manager = new BMapManager(ctx);
		MapManager.key = key;
		manager.init(null);

		LocationHelper.clazz = LocationFetcher.class;
	}


	/**
	 * Returned as Object; callers such as Geocoder cast it to BMapManager, and it is null before
	 * init.
	 */
	public static Object getManager() {
		return manager;
	}

}
