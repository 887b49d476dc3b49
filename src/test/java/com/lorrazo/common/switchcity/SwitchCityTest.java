/*
 * Tests the city picker against the test server's city list and a device position set through
 * LocationClient. open builds the screen and waits until the adapter holds more than one row. Row
 * 0 is a header showing the current city and the located-city status; city rows follow in letter
 * sections indexed by letterIndex and sectionNames. The tests cover search, the letter strip
 * popup, choosing a city, the header's clear action that locates again, and the rule that only
 * listed cities can be chosen.
 */
package com.lorrazo.common.switchcity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SwitchCityTest extends AppTest {
	/** The city picker as act://switchcity/ opens it, once its list is loaded. */
	private SwitchCityActivity open() {
		Intent intent = new Intent(app, SwitchCityActivity.class);
		SwitchCityActivity screen = Robolectric.buildActivity(SwitchCityActivity.class, intent).setup().get();
		ListView lv = screen.findViewById(R.id.list_view);
		// More than one row means city rows have arrived in addition to the header.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		return screen;
	}

	private static String city(ListView lv, int position) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(R.id.city_name)).getText().toString();
	}

	@Test
	public void cityPickerListsTheServersCitiesByLetterFiltersThemAndMakesTheChosenOneCurrent() {
		assertNull(signIn("parent1", "p123456"));
		app.setCityName("北京");
		app.setCityCode("110100");
		// With no saved located city and a device position set, the screen locates on opening. The
		// status starts as 正在定位... and later resolves to 北京.
		app.setLocationCity("");
		LocationClient.setDevicePosition(116.404, 39.915, 30);
		SwitchCityActivity screen = open();
		ListView lv = screen.findViewById(R.id.list_view);
		// the header row, then 16 cities sorted into letter sections
		assertEquals(17, lv.getAdapter().getCount());
		assertEquals("当前城市：北京", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.letter)).getText());
		waitFor(() -> !"正在定位...".equals(screen.cityController.statusText.getText().toString()));
		assertEquals("北京", screen.cityController.statusText.getText().toString());
		assertEquals("北京", city(lv, 1));
		// letterIndex counts cities only, one less than the adapter row: C at 1 is row 2, 成都, and
		// Z at 15 is row 16, the last city.
		assertEquals(Integer.valueOf(1), screen.letterIndex.get("C"));
		assertEquals(Integer.valueOf(7), screen.letterIndex.get("N"));
		assertEquals("C", screen.sectionNames[3]);
		assertEquals("成都", city(lv, 2));

		// dragging over the letter strip pops up the letter
		MyLetterListView strip = screen.findViewById(R.id.MyLetterListView01);
		// The touch at y = 10 × 14 + 5 aims at the middle of the fifteenth 10-pixel band of the
		// 270-pixel strip, which pops up N.
		strip.layout(0, 0, 30, 270);
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 10 * 14 + 5, 0));
		assertEquals("N", screen.popupView.getText().toString());
		assertEquals(View.VISIBLE, screen.popupView.getVisibility());

		// A search leaves the header plus the matching cities. Matches come from initials ("cq"),
		// characters ("厦") or full pinyin ("ningbo").
		screen.searchInput.setText("cq");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("重庆", city(lv, 1));
		screen.searchInput.setText("厦");
		assertEquals("厦门", city(lv, 1));
		screen.searchInput.setText("ningbo");
		assertEquals("宁波", city(lv, 1));
		// one letter left of a search shows the whole list again at that letter's section
		screen.searchInput.setText("zz");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("郑州", city(lv, 1));
		screen.searchInput.setText("z");
		assertEquals(17, lv.getAdapter().getCount());
		assertEquals(Integer.valueOf(15), screen.letterIndex.get("Z"));
		screen.searchInput.setText("");
		assertEquals(17, lv.getAdapter().getCount());

		screen.searchInput.setText("长");
		// After searching 长, row 1 is 长沙. Tapping its row view sets the city name and code and
		// closes the screen.
		click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.relative));
		assertEquals("长沙", app.getCityName());
		assertEquals("430100", app.getCityCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void clearForgetsTheLocatedCityAndOnlyListedCitiesCanBeChosen() {
		assertNull(signIn("teacher1", "t123456"));
		app.setCityName("杭州");
		app.setCityCode("330100");
		app.setLocationCity("拉萨");
		SwitchCityActivity screen = open();
		ListAdapter list = ((ListView) screen.findViewById(R.id.list_view)).getAdapter();
		// A located city that is already saved is shown without locating again.
		assertEquals("拉萨", screen.cityController.statusText.getText().toString());
		View header = list.getView(0, null, null);
		// The located city 拉萨 cannot be chosen: tapping it only shows a toast, and the current
		// city and the open screen stay as they were.
		click(header.findViewById(R.id.relative));
		assertEquals("正在上线中，敬请期待..", ShadowToast.getTextOfLatestToast());
		assertEquals("杭州", app.getCityName());
		assertFalse(screen.isFinishing());

		LocationClient.clearDevicePosition();
		// right_layout is the clear action. With no device position set, the new locate attempt
		// can only time out.
		click(screen.findViewById(R.id.right_layout));
		// no fix within the locator's 20 seconds
		waitFor(() -> {
			// Each wait step advances the main looper 21 seconds, so the timeout fires on the
			// first pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
			return "定位出错".equals(screen.cityController.statusText.getText().toString());
		});
		// The failed locate empties the saved located city, and the list still has all 17 rows.
		assertEquals("", app.getLocationCity());
		assertEquals(17, ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());

		// Tapping the header's letter view keeps the current city and its code, and closes the
		// screen.
		click(header.findViewById(R.id.letter));
		assertEquals("杭州", app.getCityName());
		assertEquals("330100", app.getCityCode());
		assertTrue(screen.isFinishing());

		// in Guangzhou, 清除 locates the city again and a tap on it makes it current
		app.setLocationCity("拉萨");
		SwitchCityActivity again = open();
		LocationClient.setDevicePosition(113.3305, 23.1362, 25);
		click(again.findViewById(R.id.right_layout));
		waitFor(() -> "广州".equals(again.cityController.statusText.getText().toString()));
		click(((ListView) again.findViewById(R.id.list_view)).getAdapter().getView(0, null, null).findViewById(R.id.relative));
		assertEquals("广州", app.getCityName());
		assertEquals("440100", app.getCityCode());
		assertTrue(again.isFinishing());
		// The position is set by a static call, so it is cleared to keep later tests from seeing
		// it.
		LocationClient.clearDevicePosition();
	}

	@Test
	public void initialLettersOfNames() {
		// Leading spaces are skipped, a letter comes back upper-case, and a non-letter maps to
		// "#".
		assertEquals("#", SwitchCityActivity.getSectionLetter(" 1x"));
		assertEquals("B", SwitchCityActivity.getSectionLetter(" bj"));
	}
}
