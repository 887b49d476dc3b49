/*
 * Extends the Baidu map view with several additions: shortcuts to its controller, overlay helpers
 * that accept NmapOverlay, tracking of child views pinned to map positions, and a record of the
 * last touch point. On pause it copies every overlay except the my-location one into
 * pausedOverlays before the superclass pauses.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.List;

public class NmapMapView extends MapView {
	protected List<View> childViews = new ArrayList<View>();
	protected List<Overlay> pausedOverlays = new ArrayList<Overlay>();
	private Point touchPoint = new Point();
	
	public NmapMapView(Context context) {
		super(context);
	}

	public NmapMapView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public final void setZoom(int level) {
		super.getController().setZoom(level);
	}

	public final void setCenter(LatLng geopoint) {
		super.getController().setCenter(geopoint);
	}

	public final void animateTo(LatLng geopoint) {
		super.getController().animateTo(geopoint);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		// Rebuilt on each pause, so it reflects only the latest pause.
		pausedOverlays.clear();
		List<Overlay> overlays = this.getOverlays();
		for (Overlay overlay : overlays) {
			if (overlay instanceof MyLocationOverlay) {
				continue;
			}
			pausedOverlays.add(overlay);
		}
		super.onPause();
	}

	public final void addOverlay(NmapOverlay overlay) {
		// An NmapOverlay that is not also an Overlay is ignored; of the add methods, only this one
		// calls onAttach.
		if (overlay instanceof Overlay) {
			getOverlays().add( (Overlay) overlay);
			overlay.onAttach(this);
		}
	}

	public final void removeOverlay(NmapOverlay overlay) {
		// Does not call onDetach.
		getOverlays().remove(overlay);
	}

	public final void addOverlayIfAbsent(NmapOverlay overlay) {
		// Adds only when the overlay is not already present, without calling onAttach.
		if (overlay instanceof Overlay && getOverlays().indexOf(overlay) == -1) {
			getOverlays().add( (Overlay) overlay);
		}
	}

	final public void removeChildView(View view) {
		childViews.remove(view);
		this.removeView(view);
	}
	
	final public void addChildView(View view, LatLng position) {
		// Anchored at its bottom centre to the given position and sized to its content. It is
		// recorded so that clearChildViews removes only these views.
		super.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, position, LayoutParams.BOTTOM_CENTER));
		childViews.add(view);
	}

	final public void clearChildViews() {
		for(View view : childViews) {
			this.removeView(view);
		}
		childViews.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Recorded before the superclass handles the event; getTouchPoint returns this same Point
		// object, which is updated in place on each touch.
		touchPoint.x = (int)event.getX();
		touchPoint.y = (int)event.getY();
		return super.onTouchEvent(event);
	}
	
	final public Point getTouchPoint() {
		return touchPoint;
	}
	
	public static int getMaxZoom() {
		return 16;
	}

	// Does nothing.
	public static void noOp() {
	}
}
