// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.map.GraphicsOverlay (the SDK can't be had): the
// graphics (lines) shown over the map.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
	private final MapView mapView;
	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	/** Returns the graphic's number in this overlay. */
	public long setData(Graphic graphic) {
		graphics.add(graphic);
		mapView.invalidate();
		return graphics.size() - 1;
	}

	public void removeAll() {
		graphics.clear();
		mapView.invalidate();
	}
}
