package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;

import standin.appserver.AppServer;

/**
 * The map from the home tab's map tile: ticket and violation hot spots, petrol stations, and navigation to a
 * station with a picked end point. The device is where the map searches before its first fix (its default centre,
 * in Dalian), so the search it starts before the fix and the one after it answer alike.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
	static {
		TestSupport.startServers();
	}

	/** The device's fix (GCJ-02); in map coordinates it is the map's default centre. */
	private static final LatLng FIX = new LatLng(38.846349, 121.496469);
	/** Hot spots of the stand-in's data near it, as the service answers them, and petrol stations of the POI data. */
	private static final LatLng SOFTWARE_PARK_ROAD = new LatLng(38.8560, 121.5080);
	private static final LatLng LUSHUN_ROAD = new LatLng(38.8330, 121.4830);
	private static final LatLng HUANGPU_ROAD = new LatLng(38.8540, 121.5050);
	private static final LatLng HIGH_TECH_STATION = new LatLng(38.8605, 121.5172);
	private static final LatLng GUANQIAN_STREET = new LatLng(31.3281, 120.6159);

	@Test
	public void mapShowsHotSpotsAndStationsAndNavigatesToAStation() {
		MapActivity map = mapFromHome();
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		MapStatus status = mapView.getMap().getMapStatus();
		LatLng centre = Utils.getLatLng(FIX);
		assertEquals(centre.latitude, status.target.latitude, 1e-9);
		assertEquals(centre.longitude, status.target.longitude, 1e-9);
		assertEquals(mapView.getMap().getMaxZoomLevel() - 4, status.zoom, 0);
		tapUntilShown(map, Utils.getLatLng(SOFTWARE_PARK_ROAD), R.id.map_strip_dec_layout);
		assertEquals("软件园路", text(map, R.id.map_strip_dec_name));
		assertEquals("贴条次数", text(map, R.id.map_strip_count));
		assertEquals("1830", text(map, R.id.map_strip_dec_count));

		map.findViewById(R.id.map_illegal_text).performClick();
		tapUntilShown(map, Utils.getLatLng(HUANGPU_ROAD), R.id.map_strip_dec_layout);
		assertEquals("黄浦路高新园区段", text(map, R.id.map_strip_dec_name));
		assertEquals("违章次数", text(map, R.id.map_strip_count));
		assertEquals("2650", text(map, R.id.map_strip_dec_count));

		map.findViewById(R.id.map_station_text).performClick();
		tapUntilShown(map, HIGH_TECH_STATION, R.id.map_station_dec_layout);
		assertEquals("高新园区加油站", text(map, R.id.map_station_dec_name));
		assertEquals("地址：大连市甘井子区黄浦路高新园区段", text(map, R.id.map_station_dec_addr));
		map.findViewById(R.id.map_dec_navigation).performClick();
		TestSupport.waitFor("the route", () -> shadowOf(map).peekNextStartedActivity() != null);
		Intent toNavigator = shadowOf(map).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), toNavigator.getComponent().getClassName());
		assertEquals(HIGH_TECH_STATION.latitude, toNavigator.getIntExtra("end_y", 0) / 1e6, 1e-5);
		assertEquals(HIGH_TECH_STATION.longitude, toNavigator.getIntExtra("end_x", 0) / 1e6, 1e-5);

		BNavigatorActivity navigator = Robolectric.buildActivity(BNavigatorActivity.class, toNavigator).setup().get();
		View root = navigator.findViewById(android.R.id.content);
		TestSupport.waitFor("the planned route", () -> find(root, "大连市 → 高新园区加油站") != null);
		find(root, "修改终点").performClick();
		touch(BNMapController.getInstance().getMapView(), 40, 60);
		navigator.findViewById(com.baidu.navisdk.R.id.btn_confirm_pickpoint).performClick();
		TestSupport.waitFor("the route to the picked point", () -> find(root, "大连市 → 地图选点") != null);
	}

	@Test
	public void panningSouthWestReloadsTheHotSpotsAndATapBesideThemClosesThePanel() {
		MapActivity map = mapFromHome();
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		tapUntilShown(map, Utils.getLatLng(SOFTWARE_PARK_ROAD), R.id.map_strip_dec_layout);
		// 1000 px at zoom 17 (2 m a pixel): 2 km west and 2 km south.
		drag(mapView, 1000, -1000);
		tapUntilShown(map, Utils.getLatLng(LUSHUN_ROAD), R.id.map_strip_dec_layout);
		assertEquals("旅顺中路", text(map, R.id.map_strip_dec_name));
		tap(mapView, Utils.getLatLng(SOFTWARE_PARK_ROAD));
		assertEquals(View.INVISIBLE, map.findViewById(R.id.map_strip_dec_layout).getVisibility());
	}

	/** The search made before the first fix (around the default centre, in Dalian) answers last: it doesn't replace the spots around the device. */
	@Test
	public void aLateReplyOfTheSearchBeforeTheFixDoesNotReplaceTheSpots() {
		CountDownLatch beforeFix = AppServer.holdNext("/wz/wzpoints/TieTiao");
		MapActivity map = mapFromHome(GUANQIAN_STREET, "苏州市", "苏州市姑苏区观前街");
		TestSupport.waitFor("the reply around the device", () -> count("BaseRestApi", "rawJsonResponse:{\"error_code\"") == 1);
		beforeFix.countDown();
		tapUntilShown(map, Utils.getLatLng(GUANQIAN_STREET), R.id.map_strip_dec_layout);
		assertEquals("观前街", text(map, R.id.map_strip_dec_name));
		assertEquals("2210", text(map, R.id.map_strip_dec_count));
	}

	// ---- helpers ----

	private static MapActivity mapFromHome() {
		return mapFromHome(FIX, "大连市", "大连市甘井子区软件园路");
	}

	private static MapActivity mapFromHome(LatLng fix, String city, String address) {
		LocationClient.setDevicePosition(fix.latitude, fix.longitude, city, address);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_function_map).performClick();
		Intent toMap = shadowOf(main).getNextStartedActivity();
		assertNotNull(toMap);
		assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
		return Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
	}

	/**
	 * Waits until the hot-spot service has answered every request made so far (BaseRestApi logs each URL and
	 * reply), then taps the map at the point until the panel shows.
	 */
	private static void tapUntilShown(MapActivity map, LatLng where, int panel) {
		TestSupport.waitFor("the hot-spot replies", () -> count("getAbsoluteUrl", "/wz/wzpoints/") == count("BaseRestApi",
				"rawJsonResponse:{\"error_code\""));
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		TestSupport.waitFor("a marker at " + where, () -> {
			tap(mapView, where);
			return map.findViewById(panel).getVisibility() == View.VISIBLE;
		});
	}

	private static int count(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			n += item.msg.contains(text) ? 1 : 0;
		}
		return n;
	}

	/** A tap just above the point, inside a marker anchored there by its bottom. */
	private static void tap(MapView mapView, LatLng where) {
		Point p = mapView.getMap().getProjection().toScreenLocation(where);
		touch(mapView, p.x, p.y - 2);
	}

	private static void touch(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void drag(MapView mapView, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		mapView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		mapView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, dx, dy, 0));
		mapView.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, dx, dy, 0));
	}

	private static String text(MapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/** The shown TextView (or Button) under root with the text, or null. */
	private static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
