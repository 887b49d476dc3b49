/*
 * Shows the device's own position on the map and keeps it current. The LocationTracker built in
 * the constructor reports fixes through OverlayLocationCallback, which writes each point into this
 * overlay's LocationData and then forwards it to the optional listener. LocationHandler reports
 * the current point on the handler's thread. start() must run before any fix arrives, because it
 * creates the LocationData that updateLocation fills. The started flag makes repeated start or
 * stop calls do nothing.
 */
package com.lorrazo.maps.objmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.lorrazo.maps.res.DrawableIds;
import com.lorrazo.maps.nmap.LatLng;
import com.lorrazo.maps.nmap.LocationTracker;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.maps.nmap.NmapOverlay;

/**
 * 用以显示我的位置，并实时定位的MapOverlay;
 * 自行调用定位，更新MapView;
 */
public final class NmapLocationOverlay extends MyLocationOverlay implements NmapOverlay {
	public Context context;
	protected NmapMapView mapView;
	protected Bitmap icon;
	protected LocationTracker locator;
	protected boolean started;
	/*自定义的监听器*/
	LocationTracker.LocationCallback listener;
	/*当前点*/
	private LatLng currentPoint;
	/*百度地图实际用过的数据结构*/
	private LocationData locationData;
	
	/*用于ui线程更新的Handler*/
	protected Handler handler = new LocationHandler(this);

	/**
	 * 构造函数
	 */
	public NmapLocationOverlay(Context context, NmapMapView mapView, LocationTracker.LocationCallback listener) {
		super(mapView);
		this.context = context;
		this.listener = listener;
		this.mapView = mapView;
		icon = ((BitmapDrawable)context.getResources().getDrawable(DrawableIds.locationIcon)).getBitmap();
		started = false;
		
		OverlayLocationCallback locationCallback = new OverlayLocationCallback(this);
		locator = new LocationTracker(context, locationCallback);
	}
	
	/**
	 * 更新位置
	 */
	public void updateLocation(LatLng newPoint){
		currentPoint = newPoint;
		// The point's tag must hold the BDLocation the fix came from; its latitude, longitude,
		// radius and direction are copied into the location data.
		BDLocation loc = (BDLocation)newPoint.tag;
		locationData.latitude = loc.getLatitude();
		locationData.longitude = loc.getLongitude();
		locationData.accuracy = loc.getRadius();
		locationData.direction = loc.getDerect();
		Log.d("loc", String.format("nmaploc: lat: %f lon: %f", loc.getLatitude(), loc.getLongitude()));
		// Passing the data again and refreshing the map view redraws the marker at the new
		// position.
		setData(locationData);
		mapView.refresh();
	}
	
	protected LatLng getCurrentPoint(){
		return currentPoint;
	}

	public boolean isStarted(){
		return started;
	}
	
	/**
	 * 开始定位
	 */
	public void start() {
		if(!started) {
			started = true;
			// A fresh LocationData is made on every start, so values from an earlier run are not
			// carried over.
			locationData = new LocationData();
			setData(locationData);
			locator.start();
		}
	}
	
	/**
	 * 停止定位
	 */
	public void stop() {
		if(started) {
			started = false;
			// Stopping only halts the tracker; the last LocationData is not cleared here.
			locator.stop();
		}
	}
	
	@Override
	public void onAttach(NmapMapView mapView){
	}
	
	@Override
	public void onDetach(NmapMapView mapView){
		// Detaching removes the overlay from the map view; attaching needs no setup.
		mapView.removeOverlay(this);
	}
}
