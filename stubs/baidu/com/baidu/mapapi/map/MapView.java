// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.map.MapView (the SDK can't be had; it is a map
// renderer): a ViewGroup that keeps its overlays, centre and zoom, lays out child views at map
// points through its Projection and offers each tap on the map to its overlays, topmost first.
// It draws no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	/** Tiananmen, where the map opens before anyone moves it. */
	GeoPoint center = new GeoPoint(39915000, 116404000);
	float zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return 19;
	}

	public int getMinZoomLevel() {
		return 3;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Empty in this stub. In the SDK the activity calls this and onPause from its own lifecycle
	 * methods so the map view resumes and pauses with it.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
			GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i).onTap(p, this))
					break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point at = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (!(lp instanceof LayoutParams)) {
				child.layout(0, 0, r - l, b - t);
				continue;
			}
			LayoutParams mlp = (LayoutParams) lp;
			projection.toPixels(mlp.point, at);
			int hor = mlp.align & Gravity.HORIZONTAL_GRAVITY_MASK;
			int ver = mlp.align & Gravity.VERTICAL_GRAVITY_MASK;
			int left = hor == Gravity.CENTER_HORIZONTAL ? at.x - w / 2 : hor == Gravity.RIGHT ? at.x - w : at.x;
			int top = ver == Gravity.CENTER_VERTICAL ? at.y - h / 2 : ver == Gravity.BOTTOM ? at.y - h : at.y;
			child.layout(left, top, left + w, top + h);
		}
	}

	/** Places a child view at a map point; align is a Gravity of the view against the point. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** The point is at the bottom centre of the view. */
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}
