/*
 * Runs an Android map screen for a hosting NmapMapActivity. attach binds the activity and map view
 * and shows only the toolbar buttons named in the "mapbtns" extra, so it must run before the other
 * methods. resumeMap, pauseMap and stopMap follow the activity lifecycle: resume picks a start
 * position from the saved view, the selected-city geo info or the city's own geo info, and stop
 * saves the center and zoom for the next resume. showPoints, addPoints, addOverlay and
 * zoomToBounds turn POI items into markers, replace the drawn overlays and fit the view to their
 * bounds. The overlays list is shared state: clearOverlays empties it, addOverlay fills it and
 * selectItem searches it.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.common.helpers.HistoryPanel;
import com.lorrazo.maps.R;
import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;
import com.lorrazo.maps.nmap.LocationTracker;
import com.lorrazo.maps.nmap.MapMarker;
import com.lorrazo.maps.nmap.NmapMapActivity;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.maps.nmap.NmapOverlay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图程序管理器
 */
public final class ObjMapController extends HistoryPanel {
    /**
     * Per-marker icons by list position when no icon resource is given; markers past the tenth get
     * no per-marker icon and fall back to the overlay's default drawable.
     */
    public static int[] markerIcons = {
        R.drawable.maps_gd_poiinfo_01,
        R.drawable.maps_gd_poiinfo_02,
        R.drawable.maps_gd_poiinfo_03,
        R.drawable.maps_gd_poiinfo_04,
        R.drawable.maps_gd_poiinfo_05,
        R.drawable.maps_gd_poiinfo_06,
        R.drawable.maps_gd_poiinfo_07,
        R.drawable.maps_gd_poiinfo_08,
        R.drawable.maps_gd_poiinfo_09,
        R.drawable.maps_gd_poiinfo_10,
    };
    public boolean pendingRefresh = false;
    /**
     * Set to true by stopMap.
     */
    public boolean stopped = false;
	public NmapMapActivity mapActivity;
    public NmapMapView mapView;
	public NmapLocationOverlay locationOverlay;
    public CityChangeHandler cityChangeHandler;
    public CityChanger cityChanger;
    public boolean cityChanged = false;
    public CityPicker cityPicker;
	public int mapMode = 1;
	/**
	 * When true, stopMap writes the current center and rounded zoom through savePosition.
	 */
	public boolean saveOnStop = true;
    /**
     * When true, new points replace the drawn overlays, the previous selection is reselected, and
     * an empty showPoints call clears the map.
     */
    public boolean autoRefresh = true;
    public List<NmapOverlay> overlays;
    /**
     * Used when resume finds no start position, and as the lowest zoom allowed when centering on
     * targetPoint.
     */
    int defaultZoom = NmapMapView.getMaxZoom();
    /**
     * City code recorded at the end of resumeMap; a match with the app's city on the next resume
     * skips repositioning.
     */
    public String currentCityCode = null;
    public boolean centerOnTarget = false;
    public LocationTracker.LocationCallback mapMoveListener = null;
    public LatLng targetPoint = null;

    @Override
    public final void attach(Activity activity)
	{
		super.attach(activity);
		mapActivity = (NmapMapActivity)activity;
		mapView = (NmapMapView)mapActivity.findViewById(R.id.map_view);
		Bundle bundle = mapActivity.getIntent().getExtras();
		// Without extras or a "mapbtns" entry, every button keeps its layout visibility.
		if(bundle == null) return;
		String sMapBtns = bundle.getString("mapbtns");
		if(sMapBtns == null) return;
		String[] btnNames = new String[] { "position", "layer", "armap", "road_video", "map_share"};
		String[] selBtns = sMapBtns.split(",");		
		// Matching is exact and case-sensitive: "position,layer" shows position and layer and
		// hides armap, road_video and map_share, while " layer" with a space hides layer too.
		for (String sBtnName : btnNames){
			boolean selVisible = false;
			for (String sSelBtn : selBtns){				
				if (sSelBtn.equals(sBtnName)){
					selVisible = true;
					break;
				}				
			}
			View vBtn = CtActEnvHelper.findViewOfCtName(mapActivity, sBtnName);
			if (vBtn!=null) vBtn.setVisibility(selVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	public final void initCityPicker()
	{
		cityPicker = new CityPicker(mapActivity, mapView, new ObjMapCenterCallback(this));
	}
		
    public final void resumeMap()
	{
		if (mapView != null) mapView.onResume();
		// Same city as the last resume: only restart the location overlay and keep the user's
		// current view.
		boolean currentCity = currentCityCode != null && currentCityCode.equals(UserApp.getApp().getCityCode()); 
		if(currentCity)
		{
			if(locationOverlay != null && !locationOverlay.isStarted())
			{
				locationOverlay.start();
				locationOverlay.enableCompass();
				mapView.addOverlayIfAbsent(locationOverlay);
			}
			return;
		}
		
		ZoomControls zoomControls = (ZoomControls)mapActivity.findViewById(R.id.zoom_controls);
		if(zoomControls != null)
		{
			zoomControls.setIsZoomInEnabled(true);
			zoomControls.setIsZoomOutEnabled(true);
			zoomControls.setZoomSpeed(15);
			// 添加单击事件监听器
			zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
			zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
		}
		
		// The saved view is used only if it parses and its label equals the current city code.
		PositionInfo pi = null;
		if(UserApp.getApp().getLastMapViewInfo() != null)
		{
			String pos = UserApp.getApp().getLastMapViewInfo();
			pi = new PositionInfo();
			if(!pi.parse(pos)) pi = null; 
			if(pi != null && !UserApp.getApp().getCityCode().equals(pi.label)) pi = null;
		}
		// A parseable selected-city position overrides the saved view, one zoom level closer on
		// large screens.
		String posStr = UserApp.getApp().getCityInfo("SEL_CITY_GEO");
		if(posStr != null)
		{
			PositionInfo pi0 = new PositionInfo();
			if(pi0.parse(posStr))
			{
				if (isViewLarge(mapView)) pi0.z = pi0.z + 1;
				pi = pi0;
			}
		}
        // Reaching here means the city differs from the recorded one, so once any city was
        // recorded this branch always runs and the city's own geo info wins. The city position is
        // converted from GCJ-02 to Baidu coordinates; GeoPoint takes latitude first, hence y
        // before x.
        if(pi == null || (currentCityCode != null && !currentCityCode.equals(UserApp.getApp().getCityCode())))
        {
        	PositionInfo piCity = new PositionInfo();
			if(piCity.parse(UserApp.getApp().getCityGeoInfo()))
			{
				GeoPoint gpoint = new GeoPoint(piCity.y, piCity.x);
				gpoint = CoordinateConvert.fromGcjToBaidu(gpoint);
				piCity.x = gpoint.getLongitudeE6();
				piCity.y = gpoint.getLatitudeE6();				
				if (isViewLarge(mapView)) piCity.z = piCity.z + 1;
				pi = piCity;
			}
        }

        // A known position disables following; otherwise the map uses defaultZoom and centers on
        // targetPoint.
        if(pi != null)
        {
			moveTo(pi.x, pi.y, pi.z);
			setCentering(false);
        }
		else
        {
			mapView.setZoom(defaultZoom);
			setCentering(true);
        }
		
		if(!currentCity)
		{
			if(cityChangeHandler != null) cityChangeHandler.refresh();
			if(cityPicker != null) cityPicker.load();
		}
		if(locationOverlay != null && !locationOverlay.isStarted())
		{
			locationOverlay.start();
			locationOverlay.enableCompass();
		}
		// Recording the city makes the next resume take the early same-city return.
		currentCityCode = UserApp.getApp().getCityCode();
	}
	
	/**
	 * True when the diagonal exceeds 1200 pixels, compared in squares: 720x1280 gives 2156800 >
	 * 1440000, 600x800 gives 1000000. A view not yet laid out has size 0 and counts as small.
	 */
	public static boolean isViewLarge(View v)
	{
		int wd = v.getWidth();
		int hi = v.getHeight();
		return wd*wd + hi*hi > 1200*1200;
	}
	
	/**
	 * x is longitude and y latitude, in the same units PositionInfo stores.
	 */
	public final void moveTo(int x, int y, int z)
	{
		LatLng point = new LatLng(x, y);
		mapView.setCenter(point);
		mapView.setZoom(z);
	}
		
	/**
	 * Creates the location overlay on first use and starts it. When centering is on and
	 * targetPoint is set, the map animates there, raises a rounded zoom below defaultZoom up to
	 * it, and reports the point to mapMoveListener.onFirstFix.
	 */
	public final void setCentering(boolean centerToMyPosition)
	{
		centerOnTarget = centerToMyPosition;
		if (locationOverlay==null){
			locationOverlay = new NmapLocationOverlay(mapActivity,mapView, new MapListenerAdapter(this));
			mapView.addOverlayIfAbsent(locationOverlay);
		}

		if(!locationOverlay.isStarted())
		{
			locationOverlay.start();
			locationOverlay.enableCompass();
			mapView.addOverlayIfAbsent(locationOverlay);
		}	
		if(centerOnTarget)
		{
			if (targetPoint!=null){
				mapView.animateTo(targetPoint);
				if(Math.round(mapView.getZoomLevel()) < defaultZoom)
					mapView.setZoom(defaultZoom);
			}
			if(targetPoint != null && mapMoveListener != null)
				mapMoveListener.onFirstFix(targetPoint);
		}		
	}
	
	/**
	 * The label is the current city code, so resumeMap reuses this view only while the same city
	 * is selected.
	 */
	public static void savePosition(LatLng point, int mapZoom)
	{
		PositionInfo pi = new PositionInfo();
		pi.label = UserApp.getApp().getCityCode();
		pi.x = point.getLonE6();
		pi.y = point.getLatE6();
		pi.z = mapZoom;
		UserApp.getApp().setLastMapViewInfo(pi.toString());
	}

	public final void pauseMap()
	{
		if(locationOverlay != null && locationOverlay.isStarted())
		{
			locationOverlay.stop();
			locationOverlay.disableCompass();
		}			
		if(mapView != null) mapView.onPause();
	}
	
	public final void stopMap()
	{
		// The zoom is rounded before saving, for example 15.6 is saved as 16.
		if(saveOnStop && mapView != null)
		{
			GeoPoint mapCenter = mapView.getMapCenter();
			savePosition(new LatLng(mapCenter.getLongitudeE6(), mapCenter.getLatitudeE6()), Math.round(mapView.getZoomLevel()));
		}
		if(locationOverlay != null && locationOverlay.isStarted())
		{
			locationOverlay.stop();
			locationOverlay.disableCompass();
		}
		if(mapView != null)
		{
			NmapMapView.noOp();
		}
		
		stopped = true;
	}

	/**
	 * Runs only once addOverlay has created the list. Overlays are copied first so removal does
	 * not change the list being iterated; location overlays stay, NmapOverlays detach themselves,
	 * others are removed directly.
	 */
	private void clearOverlays()
	{
		if(overlays != null)
		{
			NmapMapView mv = mapView;
			List<Overlay> overlayList = new ArrayList<Overlay>();
			for (Overlay ovl : mv.getOverlays())
			{
				if(ovl instanceof MyLocationOverlay) continue;
				overlayList.add(ovl);
			}
			
			for (Overlay ovl : overlayList)
			{
				if (ovl instanceof NmapOverlay){
					((NmapOverlay) ovl).onDetach(mv);
				}else{
					mv.getOverlays().remove(ovl);
				}			
			}
			overlays.clear();
		}
	}

	/**
	 * coordType 0 means POIs are already in map coordinates, 1 converts from GCJ-02, any other
	 * value from WGS-84. For conversion, only the first POI's point goes to CoordinateHelper,
	 * whose ItemOffsetListener receives that point and the full list.
	 */
	public final void showPoints(List<PoiItem> pois, int initIconRes, boolean drawLine, boolean drawEndIcons, int coordType)
	{
		if(pois == null || pois.size() == 0)
		{
			if(autoRefresh) clearOverlays();
			return;
		}
		if(coordType != 0) // convert coordinate first
		{
			double x0 = DataUtils.toDouble(pois.get(0).getX());
			double y0 = DataUtils.toDouble(pois.get(0).getY());			
			LatLng point = new LatLng(x0, y0);
			CoordinateHelper coords = new CoordinateHelper(mapActivity,new ItemOffsetListener(this, point, pois, initIconRes, drawLine, drawEndIcons));
			if(coordType == 1) coords.gcjToBaidu(point);
			else coords.wgs84ToBaidu(point);
		}
		else addPoints(pois, true, initIconRes, drawLine, drawEndIcons, 0, 0);
	}

	final void addPoints(List<PoiItem> pois, boolean setZoom, int initIconRes, boolean drawLine, boolean drawEndIcons, double x, double y)
	{
		List<MapMarker> markers = new ArrayList<MapMarker>();
		// Bounds start inverted so the first valid point sets both corners; invalid coordinates
		// still become markers but do not widen the bounds, and the offset is added only to valid
		// points.
		double xBegin = 180;
		double yBegin = 90;
		double xEnd = -180;
		double yEnd = -90;
		for(PoiItem pt : pois)
		{
			if(pt == null) continue;
			double xx = DataUtils.toDouble(pt.getX());
			double yy = DataUtils.toDouble(pt.getY());			
            if(LatLng.isValidCoord(xx, yy)) 
            {
				xx += x;
				yy += y;            	
            	if(xBegin > xx) xBegin = xx;
            	if(yBegin > yy) yBegin = yy;
            	if(xEnd < xx) xEnd = xx;
            	if(yEnd < yy) yEnd = yy;
            }
			String snippet;
			// Distances above 0.1 show as "约" plus a length: 1000 or more becomes kilometres
			// rounded half up to two places, for example 1234.5 gives 1.23公里; below 1000 it stays
			// in metres with 米. Otherwise the address is shown.
			if (pt.getDistance()>0.1)
			{
				String dis;
				if (pt.getDistance() >= 1000)
				{
					double distance = pt.getDistance()/1000.0;
					BigDecimal b = new BigDecimal(distance);
					distance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					dis = distance + "公里";
				}else{
					dis = pt.getDistance() + "米";
				}
				snippet = "约" + dis;
			}
			else
			{
				snippet = pt.getAddress();
			}
			LatLng pos = new LatLng(xx, yy);
			MapMarker oi = new MapMarker();
			oi.setTitle(pt.getPoiId());
			oi.setPosition(pos);
			oi.setDescription(pt.getName());
			oi.setPhone(pt.getPhone());
			oi.setAddress(snippet);
			oi.setSubtitle(pt.getTypeCode());
			oi.clickUrl = pt.clickUrl;
			oi.tag = pt.tag;
			// If the stored "curTaxi" marker has the same title (POI id) as this one, the new
			// marker replaces it so the stored entry holds current data.
			if(UserApp.getApp().getRawCityInfo("curTaxi") != null)
			{
				MapMarker mmp = (MapMarker)UserApp.getApp().getRawCityInfo("curTaxi");	
				String userId = mmp.getTitle();
				if(oi.getTitle().equals(userId)) UserApp.getApp().putCityValue("curTaxi", oi);
			}
			markers.add(oi);
		}
		addOverlay(markers, initIconRes, drawLine, drawEndIcons);
		if (setZoom){
			// Bounds are scaled by 1e6 to the integer units zoomToBounds expects.
			zoomToBounds((int)(xBegin * 1E6), (int)(yBegin * 1E6), (int)(xEnd * 1E6), (int)(yEnd * 1E6));
		}
	}

	private void addOverlay(List<MapMarker> markers, int initIconRes, boolean drawLine, boolean drawEndIcons)
	{
		// The first non-empty selection key is read before clearing, so it survives the overlay
		// rebuild.
		String selectedKey = null;
		if(overlays != null)
		{
			for(NmapOverlay ovl : overlays)
			{
				if(!(ovl instanceof PoiOverlay)) continue;
				PoiOverlay poiOvl = (PoiOverlay)ovl;
				if(poiOvl.selectionKey != null && poiOvl.selectionKey.length() > 0)
				{
					selectedKey = poiOvl.selectionKey;
					break;
				}
			}			
		}
		if(autoRefresh) clearOverlays();
  
        if (markers.size()>0){
        	if (overlays==null) overlays = new ArrayList<NmapOverlay>();
    		// A route line needs at least two markers; positions failing isValid are left out of
    		// it.
    		if (drawLine&&markers.size()>1){     				
        		List<LatLng> points = new ArrayList<LatLng>();
        		for (MapMarker p:markers) if(p.getPosition().isValid()) points.add(p.getPosition());
        		PolylineOverlay polyLineOverlay = new PolylineOverlay(activity, mapView, points);        			
        		mapView.addOverlay(polyLineOverlay);
        		overlays.add(polyLineOverlay);
        	}
	        // Numbered icons by position; a "POI_INFO_DATA_SELECTED" extra selects that index in
	        // the new overlay.
	        if (initIconRes==0){
	        	int curId = -1;
	        	// The selected index is read from the intent extras, which may be absent.
	        	Bundle b=activity.getIntent().getExtras();
	        	if(b != null && b.get("POI_INFO_DATA_SELECTED") != null)
	        		curId = b.getInt("POI_INFO_DATA_SELECTED");

	        	List<MapMarker> iconMarkers = new ArrayList<MapMarker>();	
	        	for(int i=0; i< markers.size();i++)
	        	{
	        		if (i<markerIcons.length){
	        			Drawable iconDraw = mapActivity.getResources().getDrawable(markerIcons[i]);	
	        			markers.get(i).setIcon(iconDraw);
	        		}     
	        		iconMarkers.add(markers.get(i));
	        	}
				Drawable iconDraw = mapActivity.getResources().getDrawable(R.drawable.maps_marker_icon);
				PoiOverlay poiOverlays = new PoiOverlay(mapActivity, mapView, iconDraw, iconMarkers);				
				overlays.add(poiOverlays);
				mapView.addOverlay(poiOverlays);
				if(curId >= 0)
					poiOverlays.selectItem(curId);
	        }else{
    			Drawable iconDraw = mapActivity.getResources().getDrawable(initIconRes);
    			// The first marker gets the start icon and the last the end icon; with a single
    			// marker the end icon is set last on the same marker.
    			if(drawEndIcons)
    			{
    				List<MapMarker> pois = new ArrayList<MapMarker>();
    				// first place
    				MapMarker oi = markers.get(0);
    	        	oi.setIcon(mapActivity.getResources().getDrawable(R.drawable.maps_bus_station_start));	        	
    	            pois.add(oi);
    	            // middle places
    	            for(int i = 1; i < markers.size() - 1; i++)
    	        		pois.add(markers.get(i));
    	            // last place
    				oi = markers.get(markers.size() - 1);
    	        	oi.setIcon(mapActivity.getResources().getDrawable(R.drawable.maps_bus_station_end));	        	
    	            pois.add(oi);
    				PoiOverlay poiOverlays = new PoiOverlay(mapActivity, mapView, iconDraw, pois);
    				mapView.addOverlay(poiOverlays);
    				overlays.add(poiOverlays);
    			}else{
    				PoiOverlay poiOverlays = new PoiOverlay(mapActivity, mapView, iconDraw, markers);
    				mapView.addOverlay(poiOverlays);
    				overlays.add(poiOverlays);
    			}
	        }        		
        }
        mapView.invalidate();
        // Only the first overlay in the list gets the remembered key; when a route line was added
        // first, it is that line and no key is set.
        if(overlays != null && overlays.size() > 0)
        {
        	NmapOverlay ovl = overlays.get(0);
        	if(ovl instanceof PoiOverlay)
        		((PoiOverlay)ovl).selectionKey = selectedKey;        	
        }
        if(autoRefresh) selectItem(selectedKey);
	}

	/**
	 * Keys have the form subtitle:title, that is type code and POI id: type "0501" with id "12"
	 * gives "0501:12". The first matching marker across PoiOverlays is selected.
	 */
	public final void selectItem(String selectedKey)
	{
		if(selectedKey == null || selectedKey.length() <= 0) return;			
		for(int i = 0; i < overlays.size(); i++)
		{
			NmapOverlay nmapOverlay = overlays.get(i);				
			if(nmapOverlay instanceof PoiOverlay)
			{
				PoiOverlay poiOvls = (PoiOverlay)nmapOverlay;
				for(int j = 0; j < poiOvls.getMarkerCount(); j++)
				{
					MapMarker oi = poiOvls.getMarker(j);
					String curKey = oi.getSubtitle() + ":" + oi.getTitle();
					if(selectedKey.equals(curKey))
					{
						poiOvls.selectItem(j);
						mapView.invalidate();
						return;
					}
				}
			}
		}		
	}

	/**
	 * Bucket edges for the bounds' diagonal times 150; a value in (edge i, edge i+1] gives zoom 17
	 * minus i.
	 */
	protected static int[] zoomThresholds = new int[] {0, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 500000000 }; 

	/**
	 * The bounds are in degrees scaled by 1e6.
	 */
	private void zoomToBounds(int minLon, int minLat, int maxLon, int maxLat)
	{
		// The summed E6 values stay within int range for valid coordinates (at most 360e6).
		int centerX = (maxLon + minLon)/2;
		int centerY = (maxLat + minLat)/2;
		double xx = Math.abs(maxLon / 1e6 - minLon / 1e6);
		double yy = Math.abs(maxLat / 1e6 - minLat / 1e6);
		NmapMapView mv = mapView;
		// Example: bounds 0.1 by 0.05 degrees give a diagonal of about 0.1118; times 150 that is
		// about 16.8, which falls in (16, 32] at i = 5, so zoom is 12. A single point gives 0,
		// matches no bucket and keeps 12.
		double diff = Math.sqrt(xx*xx + yy*yy) * 150;
		int zoom = 12;
		for(int i = 0; i < zoomThresholds.length - 1; i++)
			if(diff > zoomThresholds[i] && diff <= zoomThresholds[i + 1]) { zoom = 17 - i; break; }
		// Large screens get one level closer, then the zoom is held one level inside the view's
		// min and max.
		if (isViewLarge(mapView)) zoom++;
		if(zoom > mv.getMaxZoomLevel() - 1) zoom = mv.getMaxZoomLevel() - 1;
		if(zoom < mv.getMinZoomLevel() + 1) zoom = mv.getMinZoomLevel() + 1;
    	// set map center
        LatLng mapCenter = new LatLng(centerX, centerY);
        mv.setCenter(mapCenter);
        mv.setZoom(zoom);			
	}

}
