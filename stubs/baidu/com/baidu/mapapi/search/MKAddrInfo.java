// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.search.MKAddrInfo (the SDK can't be had): a
// reverse-geocoding result.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents;
}
