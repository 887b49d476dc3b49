// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.map.ItemizedOverlay (the SDK can't be had):
// a list of markers; a tap on the map that falls on a marker's image goes to onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public void removeAll() {
		items.clear();
	}

	/** Anchors the item's marker image at its bottom centre. */
	public static void boundCenterBottom(OverlayItem item) {
		if (item.marker != null)
			anchorBottomCentre(item.marker);
	}

	private static Rect anchorBottomCentre(Drawable d) {
		int w = Math.max(d.getIntrinsicWidth(), 1);
		int h = Math.max(d.getIntrinsicHeight(), 1);
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d.getBounds();
	}

	protected int getIndexToDraw(int drawingOrder) {
		if (drawingOrder < 0 || drawingOrder >= items.size())
			throw new IndexOutOfBoundsException("drawing order " + drawingOrder);
		return drawingOrder;
	}

	/** Hands the tap to onTap(index) of the topmost marker whose image holds the tapped pixel. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			Drawable d = item.marker != null ? item.marker : defaultMarker;
			Rect bounds = d == null ? new Rect(-1, -1, 1, 1)
					: d.getBounds().isEmpty() ? anchorBottomCentre(d) : d.getBounds();
			Point at = mapView.getProjection().toPixels(item.point, null);
			if (bounds.contains(tap.x - at.x, tap.y - at.y))
				return onTap(i);
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
