/*
 * Draws one fixed-style polyline through the given points on the map. The constructor copies the
 * points into a GeoPoint array, builds a Geometry and a red, half-transparent Symbol, and sets the
 * resulting Graphic as the overlay's data. Attaching refreshes the map; detaching clears the
 * graphic before removing the overlay.
 */
package com.lorrazo.maps.objmap;

import android.content.Context;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lorrazo.maps.nmap.LatLng;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.maps.nmap.NmapOverlay;

import java.util.List;

public final class PolylineOverlay extends GraphicsOverlay implements NmapOverlay {
	protected Context context;
	protected NmapMapView mapView;
	protected List<LatLng> points;

	public PolylineOverlay(Context context, NmapMapView mapView, List<LatLng> points) {
		super(mapView);
		this.context = context;
		this.mapView = mapView;
		this.points = points;
		
		Geometry lineGeometry = new Geometry(); 
		GeoPoint[] lineGeoPoints = new GeoPoint[this.points.size()];
		// Each LatLng goes straight into the GeoPoint array, so the line keeps the list's order.
		for (int i=0; i<this.points.size(); ++i)
		{
			lineGeoPoints[i] = this.points.get(i);
		}
		lineGeometry.setPolyLine(lineGeoPoints); 

		// 设置线样式 
		Symbol lineSymbol = new Symbol(); 
		Symbol.Color lineColor = lineSymbol.new Color(); 
		lineColor.red = 255; 
		lineColor.green = 0; 
		lineColor.blue = 0; 
		// Alpha 126 out of 255 makes the line about half transparent; the 10 passed below is the
		// line width.
		lineColor.alpha = 126; 

		lineSymbol.setLineSymbol(lineColor, 10); 

		// 设置线覆盖物 
		Graphic polylineGraphic = new Graphic(lineGeometry, lineSymbol); 
		setData(polylineGraphic);
	}
	
	@Override
	public void onAttach(NmapMapView mapView){
		mapView.refresh();
	}
	
	@Override
	public void onDetach(NmapMapView mapView){
		this.removeAll();
		mapView.removeOverlay(this);
	}
}
