// Stand-in for Baidu location SDK com.baidu.location.LocationClientOption (the SDK can't be had):
// what a LocationClient is asked for; the stand-in uses the coordinate type and the scan span.
package com.baidu.location;

public class LocationClientOption {
	String coorType = "gcj02";
	int scanSpan;
	String prodName;
	String addrType;
	boolean openGps;
	boolean cacheDisabled;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void disableCache(boolean disable) {
		cacheDisabled = disable;
	}
}
