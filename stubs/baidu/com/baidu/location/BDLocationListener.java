// Stand-in for Baidu location SDK com.baidu.location.BDLocationListener (the SDK can't be had):
// receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
