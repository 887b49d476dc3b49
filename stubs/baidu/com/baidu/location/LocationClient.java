// Stand-in for Baidu location SDK com.baidu.location.LocationClient (the SDK can't be had; it is
// a device service): while started, it gives its listeners the device position of the stand-in's
// setting, setDevicePosition (GCJ-02 degrees, as a phone's network location gives in China), in
// the coordinate type asked for ("bd09ll", "gcj02", else WGS-84): at once, then every scan span
// of a second or more. Without a position set it gives nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static double[] devicePosition;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private String key;
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			if (!started)
				return;
			deliver();
			if (option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	/** The stand-in's setting: the device at GCJ-02 longitude, latitude, within radius metres. */
	public static void setDevicePosition(double longitude, double latitude, float radius) {
		devicePosition = new double[] { longitude, latitude, radius };
	}

	/** The stand-in's setting: the device has no fix. */
	public static void clearDevicePosition() {
		devicePosition = null;
	}

	public LocationClient(Context context) {
	}

	public void setAK(String key) {
		this.key = key;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private void deliver() {
		double[] pos = devicePosition;
		if (pos == null)
			return;
		GeoPoint p = new GeoPoint((int) Math.round(pos[1] * 1e6), (int) Math.round(pos[0] * 1e6));
		if ("bd09ll".equals(option.coorType))
			p = CoordinateConvert.fromGcjToBaidu(p);
		else if (!"gcj02".equals(option.coorType))
			p = CoordinateConvert.shift(p, CoordinateConvert.GCJ_SHIFT, -1);
		BDLocation location = new BDLocation(p.getLongitudeE6() / 1e6, p.getLatitudeE6() / 1e6, (float) pos[2], 0);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
			l.onReceiveLocation(location);
	}
}
