/*
 * Shows a list of MapMarker points as a Baidu itemized overlay and manages one popup bubble for
 * the tapped marker. The constructor adds one OverlayItem per marker in list order, so a tap index
 * from the overlay is also an index into items. Taps open, switch or close the bubble. Its buttons
 * lead back to startQuery, which converts the point through CoordinateHelper and hands it to
 * GotoUrlCallback to open a route or nearby URL.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.MapResources;

import java.util.List;

public class PoiOverlay extends ItemizedOverlay<OverlayItem> implements
        NmapOverlay {
    protected List<MapMarker> items;
    protected Context context;
    public NmapMapView mapView = null;
    public MapPopup bubble = null;

    public PoiOverlay(Context context, NmapMapView mapView, Drawable defaultMarker,
                      List<MapMarker> items) {
        super(defaultMarker, mapView);
        this.context = context;
        this.mapView = mapView;
        this.items = items;

        //将MapMarker类型的items转换成OverlayItem类型
        if (items != null) {
            // Clears the overlay first, so item indices line up with the items list.
            this.removeAll();
            for (MapMarker marker : items) {
                LatLng point = marker.getPosition();
                OverlayItem overlayItem = new OverlayItem(point,
                        marker.getDescription(), marker.getAddress());

                // Only a marker with its own icon overrides the item's drawable.
                if (marker.getIcon() != null) {
                    overlayItem.setMarker(marker.getIcon());
                }

                ItemizedOverlay.boundCenterBottom(overlayItem);
                this.addItem(overlayItem);
            }
        }
    }

    public final int getMarkerCount() {
        return items.size();
    }

    public final MapMarker getMarker(int i) {
        return items.get(i);
    }

    @Override
    public final void onAttach(NmapMapView mapView) {
        mapView.refresh();
    }

    @Override
    public final void onDetach(NmapMapView mapView) {
        // The bubble's view is taken off the map before the overlay itself is removed, and then
        // the map is redrawn.
        if (bubble != null) {
            mapView.removeChildView(bubble.getView());
            bubble = null;
        }
        mapView.removeOverlay(this);
        mapView.refresh();
    }

    @Override
    protected int getIndexToDraw(int drawingOrder) {
        // If the superclass index lookup throws, the error is logged and the order is clamped to
        // the last index. With 3 items, order 5 becomes 2; an empty list yields -1.
        try {
            return super.getIndexToDraw(drawingOrder);
        } catch (Throwable ex) {
            UserApp.log("map poi idx err:" + Integer.toString(drawingOrder)
                    + " count:" + items.size());
            if (drawingOrder >= items.size())
                drawingOrder = items.size() - 1;
        }
        return drawingOrder;
    }

    @Override
    public boolean onTap(GeoPoint geoPoint, MapView mapView) {
        // A tap anywhere on the map first takes the open bubble's view off the map. The bubble
        // field itself is left set here.
        if (bubble != null) {
            removeBubbleFor((MapMarker) bubble.tag);
        }
        return super.onTap(geoPoint, mapView);
    }

    /**
     * 处理点击事件
     */
    @Override
    protected boolean onTap(int index) {
        // Tapping the marker whose bubble is open closes it and clears the field. Tapping another
        // marker swaps the bubble, and with none open one is shown. Out-of-range indices skip all
        // of this, and false is returned in every case.
        if (index >= 0 && index < items.size()) {
            MapMarker item = items.get(index);

            //刷新弹出视图
            if (bubble != null) {
                if (bubble.tag == item) {
                    removeBubbleFor((MapMarker) bubble.tag);
                    bubble = null;
                } else {
                    removeBubbleFor((MapMarker) bubble.tag);
                    showBubble(item);
                }
            } else {
                showBubble(item);
            }
        }

        super.onTap(index);
        return false;
    }

    /**
     * Removes the view only when the open bubble belongs to item. Callers pass bubble.tag, which
     * always matches.
     */
    private void removeBubbleFor(MapMarker item) {
        if (bubble != null) {
            if (bubble.tag == item) {
                mapView.removeChildView(bubble.getView());
            }
        }
    }

    /**
     * Opens the bubble for an item without the toggle that onTap applies; out-of-range indices are
     * ignored.
     */
    public final void selectItem(int index) {
        if (index >= 0 && index < items.size()) {
            MapMarker item = items.get(index);
            showBubble(item);
        }
    }

    /**
     * 显示气泡视图
     */
    private void showBubble(MapMarker item) {
        if (null != item) {
            // Child views are cleared first, leaving this bubble as the only child view added
            // here.
            mapView.clearChildViews();
            // The same item reuses its popup; any other item gets a new one from createBubble,
            // which subclasses may override.
            if (bubble != null && bubble.tag == item) {
                mapView.addChildView(bubble.getView(), offsetPoint(item));
            } else {
                bubble = createBubble(item);
                bubble.tag = item;
                if (bubble != null) {
                    mapView.addChildView(bubble.getView(), offsetPoint(item));
                }
            }
        }
    }

    private LatLng offsetPoint(MapMarker item) {
        LatLng ret = item.getPosition();
        // Lifts the anchor 35 dp above the marker on screen. At density 2.0 the offset is (int)(70
        // + 0.5) = 70 px, which is subtracted from the projected y and turned back into a map
        // point. The raw position is returned when the offset is 0, when the projection gives null
        // or (0, 0), or when the reverse projection fails.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int offset = (int) (35f * dm.density + 0.5f);
        if (offset == 0)
            return ret;
        Point pt = mapView.getProjection()
                .toPixels(ret, null);
        if (pt == null || (pt.x == 0 && pt.y == 0))
            return ret;
        pt.y -= offset;
        GeoPoint pt2 = mapView.getProjection().fromPixels(pt.x, pt.y);
        if (pt2 != null)
            return new LatLng(pt2.getLongitudeE6(), pt2.getLatitudeE6());
        return ret;
    }

    /**
     * 创建气泡视图
     */
    protected MapPopup createBubble(MapMarker item) {
        MapPopup bubble = new MapPopup(context);
        bubble.setTitle(item.getDescription());
        String snippet = item.getAddress();
        // A null address shows as an empty subtitle.
        if (snippet == null) snippet = "";

        // The right button always starts a route query. The left button becomes a TelClickListener
        // when the phone is non-empty, and a nearby search otherwise.
        bubble.setRightButton(0, new RouteClickListener(this, item));
        if (item.getPhone() != null && item.getPhone().length() > 0) {
            bubble.setLeftButton(0, new TelClickListener(item));
        } else {
            bubble.setLeftButton(MapResources.DrawableIds.nearbyButton, new NearbyClickListener(this, item));
        }

        bubble.setSubtitle(snippet);

        return bubble;
    }

    public final void startQuery(String action, double lng, double lat,
                                 String endName) {
        // The point is built as (longitude, latitude) and converted by baiduToGcj. GotoUrlCallback
        // receives the result in onConverted and builds the URL.
        new CoordinateHelper(context, new GotoUrlCallback(this, action, endName)).baiduToGcj(new LatLng(lng, lat));
    }
}
