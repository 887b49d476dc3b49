/*
 * Receives reverse-geocoding results from the Baidu search service on behalf of a Geocoder and
 * turns each into one address string. It reads the owner's searchType when the result arrives to
 * choose the format, then reports through the owner's callback: onError for a nonzero error code,
 * otherwise onAddress. Only the address callback has a body; the other search callbacks are empty.
 */
package com.lorrazo.maps.nmap;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

final class GeocodeListener implements MKSearchListener {
	private Geocoder owner;

	GeocodeListener(Geocoder owner) {
		this.owner = owner;
	}

	@Override
	public final void onGetAddrResult(MKAddrInfo res, int error) {
		if (error != 0) {
			// Any nonzero code is reported as a formatted message containing the number, and res
			// is not read.
			owner.callback.onError(String.format("错误号：%d", error));
		} else {
			String s = null;
			switch (owner.searchType) {
			case 0:
			case 1:
				// Types 0 and 1 give district plus street with the "nearby" suffix, falling back
				// to the full address when that text is empty.
				s = res.addressComponents.district + res.addressComponents.street;
				if (s == null || s.length() == 0) {
					s = res.strAddr;
				}
				if (s != null && s.length() > 0) {
					s += "附近";
				}
				break;
			case 2:
				s = res.addressComponents.city;
				break;
			case 3:
				s = res.strAddr;
				break;
			case 9:
				// Type 9, which Geocoder.geocode sets, joins null parts as empty text. It returns
				// three newline-terminated lines: the full address, the district-and-street form
				// with the suffix, and the city. For example, district A and street B give AB附近 as
				// the middle line.
				s = (res.addressComponents.district == null ? "" : res.addressComponents.district)
						+ (res.addressComponents.street == null ? "" : res.addressComponents.street);
				if (s == null || s.length() == 0) {
					s = res.strAddr;
				}
				if (s != null && s.length() > 0) {
					s += "附近";
				}
				s = res.strAddr + "\n" + s + "\n" + res.addressComponents.city + "\n";
				break;
			// Unknown types leave s null, and the null is still passed to onAddress.
			default:
				break;
			}
			owner.callback.onAddress(s);
		}
	}


	@Override
	final public void onGetPoiResult(MKPoiResult res, int type, int error) {
	}

	@Override
	final public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
	}

	@Override
	final public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	}

	@Override
	final public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
	}

	@Override
	final public void onGetBusDetailResult(MKBusLineResult res, int error) {
	}

	@Override
	final public void onGetSuggestionResult(MKSuggestionResult res, int error) {
	}

	@Override
	final public void onGetPoiDetailSearchResult(int type, int error) {
	}

	@Override
	final public void onGetShareUrlResult(MKShareUrlResult res, int type, int error) {
	}
}
