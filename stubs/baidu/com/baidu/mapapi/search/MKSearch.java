// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.search.MKSearch (the SDK can't be had; it asks
// Baidu's servers): reverse geocoding from the small table below, in the map's own (BD-09)
// coordinates. The nearest place within MAX_DISTANCE_E6 answers; with none, or without a started
// BMapManager, the listener gets an error. Results come on the main thread, as from the SDK.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	static final int MAX_DISTANCE_E6 = 5000;

	/** Longitude E6, latitude E6, city (named as the server's city list names it), district, street, full address. */
	static final Object[][] PLACES = {
		{ 113583200, 22276600, "珠海", "香洲区", "凤凰北路", "广东省珠海市香洲区凤凰北路1号" },
		{ 113559900, 22262400, "珠海", "香洲区", "海滨南路", "广东省珠海市香洲区海滨南路36号" },
		{ 113429400, 22262600, "珠海", "香洲区", "唐家湾镇大学路", "广东省珠海市香洲区大学路8号" },
		{ 113313600, 23126400, "广州", "越秀区", "东风中路", "广东省广州市越秀区东风中路418号" },
		{ 113337000, 23142200, "广州", "天河区", "天河路", "广东省广州市天河区天河路228号" },
		{ 116410500, 39921000, "北京", "东城区", "东长安街", "北京市东城区东长安街1号" },
	};

	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager != null;
	}

	/** Returns 0 once the search is sent; the answer goes to the listener. */
	public int reverseGeocode(final GeoPoint point) {
		final MKAddrInfo info = manager != null && manager.isStarted() ? lookUp(point) : null;
		// 100: no place near the point; 2: the manager is not started
		final int error = info != null ? 0 : manager != null && manager.isStarted()
				? 100 : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(info, error);
			}
		});
		return 0;
	}

	static MKAddrInfo lookUp(GeoPoint point) {
		Object[] best = null;
		double bestDistance = MAX_DISTANCE_E6;
		for (Object[] place : PLACES) {
			double dx = (Integer) place[0] - point.getLongitudeE6();
			double dy = (Integer) place[1] - point.getLatitudeE6();
			double d = Math.sqrt(dx * dx + dy * dy);
			if (d <= bestDistance) {
				best = place;
				bestDistance = d;
			}
		}
		if (best == null)
			return null;
		MKAddrInfo info = new MKAddrInfo();
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.city = (String) best[2];
		info.addressComponents.district = (String) best[3];
		info.addressComponents.street = (String) best[4];
		info.strAddr = (String) best[5];
		return info;
	}
}
