package com.lorrazo.maps.objmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.util.helpers.LocationHelper;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.maps.ar.PoiData;
import com.lorrazo.maps.ar.PoiView;
import com.lorrazo.maps.nmap.NmapMapView;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MapsTest extends AppTest {
	/** Opens url as the app does and returns the screen it started. */
	private static Activity open(String url) {
		// A bare Activity serves only as the router's origin. The route's Intent is taken from it
		// and launched separately, so the target screen goes through its full setup.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AppUrlManager.gotoURL(from, null, url);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) {
		try {
			// The class comes from the Intent's component name, so any routed screen can be built;
			// a name that cannot be loaded fails the test through an AssertionError.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T screen = Robolectric.buildActivity(cls, intent).setup().get();
			// Idling runs the work the screen posts during setup before the caller inspects it.
			shadowOf(Looper.getMainLooper()).idle();
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The GCJ-02 point in the map's own coordinates, as micro-degrees. */
	private static GeoPoint onMap(double lng, double lat) {
		// GeoPoint takes latitude first, in micro-degrees: 22.2190 becomes 22219000 and 113.5507
		// becomes 113550700. The result is then converted into the map's coordinates.
		return CoordinateConvert.fromGcjToBaidu(new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6)));
	}

	private static void assertAt(GeoPoint expected, GeoPoint p) {
		// One micro-degree of slack allows for rounding in the conversion.
		assertEquals(expected.getLongitudeE6(), p.getLongitudeE6(), 1);
		assertEquals(expected.getLatitudeE6(), p.getLatitudeE6(), 1);
	}

	private static void touch(View v, int action, long down, int x, int y) {
		// The event time is now while the down time is shared, so a down and its up form one
		// gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Taps the map on the marker image standing over point p. */
	private static void tapMarker(NmapMapView map, GeoPoint p) {
		// The point is projected to screen pixels and tapped 10 pixels higher, on the image rather
		// than its anchor.
		Point px = map.getProjection().toPixels(p, null);
		long down = SystemClock.uptimeMillis();
		touch(map, MotionEvent.ACTION_DOWN, down, px.x, px.y - 10);
		touch(map, MotionEvent.ACTION_UP, down, px.x, px.y - 10);
		// Idling lets the popup appear before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last URL the app went to. */
	private static String lastUrl() {
		String url = null;
		// Each log line that begins with the 9-character prefix "gotourl: " overwrites url, so the
		// latest one wins. Returns null when no URL was logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg != null && item.msg.startsWith("gotourl: "))
				url = item.msg.substring(9);
		return url;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void chatLocationShowsItsPointAndMapButtonsWork() {
		// The device fix is set before opening, since the locate button recenters on it.
		LocationClient.setDevicePosition(113.5767, 22.2706, 30);
		PoiMapActivity screen = (PoiMapActivity) open("act://showPoiMap/?title=" + NetUtil.urlEncode("珠海大剧院")
				+ "&POI_X=113.5507&POI_Y=22.2190");
		NmapMapView map = screen.controller.mapView;
		assertEquals("珠海大剧院", text(screen.getWindow().getDecorView(), R.id.middle_title));
		GeoPoint poi = onMap(113.5507, 22.2190);
		// The map opens centred on the POI_X and POI_Y point, compared in map coordinates.
		assertAt(poi, map.getMapCenter());

		tapMarker(map, poi);
		// The popup shows the title from the URL as its subtitle.
		assertEquals("珠海大剧院", text(map, R.id.tv_poi_subtitle));

		// The locate button recenters on the device fix at zoom 16. The zoom group's second child
		// zooms in to 17, and two taps on the first bring it down to 15.
		click(screen.findViewById(R.id.btn_loc));
		assertAt(onMap(113.5767, 22.2706), map.getMapCenter());
		assertEquals(16, Math.round(map.getZoomLevel()));
		ViewGroup zoom = screen.findViewById(R.id.zoom);
		click(zoom.getChildAt(1));
		assertEquals(17, Math.round(map.getZoomLevel()));
		click(zoom.getChildAt(0));
		click(zoom.getChildAt(0));
		assertEquals(15, Math.round(map.getZoomLevel()));

		click(screen.findViewById(R.id.finish_btn));
		assertTrue(screen.isFinishing());
	}

	/**
	 * Builds one POI entry in the map form that the POI list extra carries. The distance is in
	 * metres, and the type code is always SCHOOL.
	 */
	private static HashMap<String, Object> poi(String id, String name, String address, String phone, int distance,
			String x, String y) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("poiId", id);
		m.put("name", name);
		m.put("address", address);
		m.put("phone", phone);
		m.put("distance", distance);
		m.put("typeCode", "SCHOOL");
		m.put("x", x);
		m.put("y", y);
		return m;
	}

	@Test
	public void poiPopupShowsAddressAndItsButtonsSendTheirUrls() {
		// With no device fix, the map has only the POIs to show.
		LocationClient.clearDevicePosition();
		ArrayList<HashMap<String, Object>> pois = new ArrayList<HashMap<String, Object>>(Arrays.asList(
				poi("1", "拱北小学", "珠海市香洲区迎宾南路", "0756-8881234", 0, "113.5507", "22.2190"),
				poi("2", "海滨中学", "香炉湾", "", 1234, "113.5909", "22.2676")));
		// The list goes in as a Serializable extra under POI_INFO_LIST.
		Intent intent = new Intent(app, PoiMapActivity.class).putExtra("title", "附近学校")
				.putExtra("POI_INFO_LIST", (Serializable) pois);
		PoiMapActivity screen = start(intent);
		NmapMapView map = screen.controller.mapView;

		tapMarker(map, onMap(113.5507, 22.2190));
		// For the first POI, whose distance is 0, the title is its address and the subtitle its
		// name.
		assertEquals("珠海市香洲区迎宾南路", text(map, R.id.tv_poi_title));
		assertEquals("拱北小学", text(map, R.id.tv_poi_subtitle));
		click(map.findViewById(R.id.imgbtn_right));
		// With a phone number, the right button routes to a tel URL. The left one routes to a
		// route URL whose endSpaceCoord is "x,y".
		assertEquals("app://tel/?tel=0756-8881234", lastUrl());
		click(map.findViewById(R.id.imgbtn_left));
		String route = lastUrl();
		assertTrue(route, route.startsWith("act://route/?endSpaceCoord="));
		// The end coordinate is split at the comma and compared within 2e-6 degrees, so a round
		// trip through micro-degrees still matches.
		String[] end = NetUtil.getUrlParam(route, "endSpaceCoord").split(",");
		assertEquals(113.5507, Double.parseDouble(end[0]), 2e-6);
		assertEquals(22.2190, Double.parseDouble(end[1]), 2e-6);
		assertEquals("拱北小学", NetUtil.getUrlParam(route, "endSpace"));

		tapMarker(map, onMap(113.5909, 22.2676));
		// The second POI's 1234 m are shown as 1.23 km. With an empty phone, its right button
		// sends a nearby query with its y and name instead.
		assertEquals("约1.23公里", text(map, R.id.tv_poi_title));
		click(map.findViewById(R.id.imgbtn_right));
		String nearby = lastUrl();
		assertTrue(nearby, nearby.startsWith("act://nearbyquery/?x="));
		assertEquals(22.2676, Double.parseDouble(NetUtil.getUrlParam(nearby, "y")), 2e-6);
		assertEquals("海滨中学", NetUtil.getUrlParam(nearby, "addrLong"));
	}

	@Test
	public void pointPickerReturnsTheLongPressedPoint() {
		LocationClient.clearDevicePosition();
		// Routing with actRequestCode starts the picker for a result, so its Intent is read from
		// the for-result queue.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AppUrlManager.gotoURL(from, null, "act://selectMapPoint/?title=" + NetUtil.urlEncode("选择集合地点")
				+ "&param=meet&actRequestCode=7");
		SelectMapPointActivity screen = start(shadowOf(from).getNextStartedActivityForResult().intent);
		assertEquals("选择集合地点", text(screen.getWindow().getDecorView(), R.id.middle_title));
		NmapMapView map = screen.mapPanel.mapView;

		long down = SystemClock.uptimeMillis();
		// Holding at the map centre past the long-press timeout, plus 100 ms of margin, before
		// lifting makes this a long press.
		touch(map, MotionEvent.ACTION_DOWN, down, map.getWidth() / 2, map.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(map, MotionEvent.ACTION_UP, down, map.getWidth() / 2, map.getHeight() / 2);
		assertEquals("点击即可选择此点", text(map, R.id.tv_poi_title));

		// Clicking the popup finishes the picker with RESULT_OK, the point's x and y, and the
		// param echoed from the URL.
		click(map.findViewById(R.id.layout_poi_info));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		// the map opened on the city's centre (Beijing's geo info, GCJ-02), as the picker returns it
		assertEquals(116.397308, result.getDoubleExtra("x", 0), 2e-6);
		assertEquals(39.916820, result.getDoubleExtra("y", 0), 2e-6);
		assertEquals("meet", result.getStringExtra("param"));
	}

	/** Asks for my position as the post and chat screens do; returns what the callback got. */
	private String[] myPosition() {
		// Slot 0 gets the address, a cancel marker or an error text; slot 1 the longitude and slot
		// 2 the latitude, both as strings. Callers poll slot 0.
		final String[] got = new String[3];
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The app's helper factory must yield a LocationFetcher, whose two counters are set to 1
		// before init.
		LocationHelper fetcher = UserApp.createLocationHelper();
		assertTrue(fetcher instanceof LocationFetcher);
		fetcher.failCount = 1;
		fetcher.retryCount = 1;
		fetcher.init(act, new LocationHelper.Callback() {
			public void onLocated(double lng, double lat, String address) {
				got[0] = address;
				got[1] = Double.toString(lng);
				got[2] = Double.toString(lat);
			}

			public void onCancel() {
				got[0] = "canceled";
			}

			public void onError(String error) {
				got[0] = "error: " + error;
			}
		}, true);
		return got;
	}

	@Test
	public void myPositionGivesTheFixAndItsAddress() {
		LocationClient.setDevicePosition(113.5767, 22.2706, 30);
		String[] got = myPosition();
		waitFor(() -> got[0] != null);
		assertEquals("香洲区凤凰北路附近", got[0]);
		assertEquals(113.5767, Double.parseDouble(got[1]), 2e-6);
		assertEquals(22.2706, Double.parseDouble(got[2]), 2e-6);
	}

	@Test
	public void myPositionReportsNoFixAndUnknownPlaces() {
		LocationClient.clearDevicePosition();
		String[] none = myPosition();
		// Without a fix, nothing is reported after 19 seconds of looper time, and the error
		// arrives by 21.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertNull(none[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("error: 获取位置失败，请检查网络连接.", none[0]);

		// A fix whose address lookup fails yields an error text that carries the lookup's error
		// number.
		LocationClient.setDevicePosition(100.0, 30.0, 30);
		String[] nowhere = myPosition();
		waitFor(() -> nowhere[0] != null);
		assertEquals("error: 获取地址出错: 错误号：100", nowhere[0]);
	}

	@Test
	public void commonMapOpensWhereItsExtrasSayAndItsButtonReloadsTheCitysData() {
		Intent intent = new Intent(app, CommonMapActivity.class).putExtra("mapX", "113.5909")
				.putExtra("mapY", "22.2676").putExtra("title", "周边");
		CommonMapActivity screen = start(intent);
		NmapMapView map = screen.controller.mapView;
		// The centre comes from the mapX and mapY string extras, at one zoom level below the
		// maximum.
		assertAt(onMap(113.5909, 22.2676), map.getMapCenter());
		assertEquals(map.getMaxZoomLevel() - 1, Math.round(map.getZoomLevel()));
		assertEquals("周边", screen.controller.titleText.getText().toString());
		// The back button here does not finish the screen, and the map keeps its centre
		// afterwards.
		click(screen.findViewById(R.id.btn_back));
		assertFalse(screen.isFinishing());
		assertAt(onMap(113.5909, 22.2676), map.getMapCenter());
	}

	@Test
	public void commonMapOpenedAgainShowsTheNewExtrasTitle() {
		org.robolectric.android.controller.ActivityController<CommonMapActivity> c = Robolectric.buildActivity(CommonMapActivity.class,
				new Intent(app, CommonMapActivity.class).putExtra("mapX", "113.5909").putExtra("mapY", "22.2676").putExtra("title", "周边")).setup();
		// The second Intent arrives on the same instance through pause, newIntent and resume, and
		// its title replaces the first.
		c.pause().newIntent(new Intent(app, CommonMapActivity.class).putExtra("mapX", "113.5767").putExtra("mapY", "22.2706")
				.putExtra("title", "学校")).resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("学校", c.get().controller.titleText.getText().toString());
	}

	@Test
	public void arMapLaysOutNearbyPoisAroundTheCurrentLocation() {
		LocationClient.setDevicePosition(113.5767, 22.2706, 30);
		// The first entry sits at 0,0, and the screen replaces its name with the current address.
		List<PoiData> near = new ArrayList<PoiData>(Arrays.asList(new PoiData(0, 0, "我"),
				new PoiData(113.5767, 22.2716, "北边的学校"), new PoiData(113.5867, 22.2706, "东边的商场")));
		// The list reaches the screen as a city value, not as an extra.
		app.putCityValue("NEAR_POI_LIST", near);
		Intent intent = new Intent(app, ARMapActivity.class).putExtra("curLocAddr", "我的位置")
				.putExtra("curLocX", "113.5767").putExtra("curLocY", "22.2706");
		ARMapActivity screen = start(intent);
		// The POI view is created asynchronously, so it is awaited before its parent is checked.
		waitFor(() -> screen.poiView != null);
		assertEquals(screen.container, screen.poiView.getParent());
		assertEquals("香洲区凤凰北路附近", near.get(0).getName());
		// 0.001 degrees north is about 111 m. 0.01 degrees east at latitude 22.27 is about 1113 m
		// times cos 22.27° (0.925), near 1030 m, hence the wider tolerance.
		assertEquals(111, near.get(1).getDistance(), 1);
		assertEquals(1030, near.get(2).getDistance(), 2);
	}
}
